package tstuder.java.lib.component.table;

import java.awt.Color;

/**
 * Stand-in for the tstuder.java.lib table library, which no registry serves: one row of a Table,
 * its cell texts and the colours it is drawn in.
 */
public class SimpleTableRow {
	String[] m_strings;    // Cell texts, one per column
	Color    m_background; // Background colour of the row, null for the table's own
	Color    m_foreground; // Text colour of the row, null for the table's own

	//-------------------------------------------------------------------------
	/*** 
	 * Create a row drawn in the table's colours
	 * @param strings	The cell texts, one per column
	 */
	public SimpleTableRow(String[] strings) {
		this(strings, null, null);
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Create a row drawn in its own colours
	 * @param strings		The cell texts, one per column
	 * @param background	The background colour of the row, null for the table's own
	 * @param foreground	The text colour of the row, null for the table's own
	 */
	public SimpleTableRow(String[] strings, Color background, Color foreground) {
		m_strings    = strings;
		m_background = background;
		m_foreground = foreground;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return	String []	The cell texts of the row
	 */
	public String[] getStrings() {
		return m_strings;
	}
}
