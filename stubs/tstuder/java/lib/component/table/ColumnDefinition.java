package tstuder.java.lib.component.table;

/**
 * Stand-in for the tstuder.java.lib table library, which no registry serves: the definition of one
 * column of a Table, its name shown in the header and its width in pixels.
 */
public class ColumnDefinition {
	String m_name;               // Column name, shown in the header row
	int    m_widthInPixels = 100; // Column width in pixels

	//-------------------------------------------------------------------------
	/*** 
	 * Create a column definition
	 * @param name	The column name shown in the header row
	 */
	public ColumnDefinition(String name) {
		m_name = name;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set the column width
	 * @param width	The width of the column in pixels
	 */
	public void setWidthInPixels(int width) {
		m_widthInPixels = width;
	}
}
