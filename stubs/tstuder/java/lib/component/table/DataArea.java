package tstuder.java.lib.component.table;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import tstuder.java.lib.graphics.BorderBottomRight;

/**
 * Stand-in for the tstuder.java.lib table library, which no registry serves: the area of a Table
 * that draws the header row and the rows, with grid lines, and selects the row that is clicked.
 */
public class DataArea extends Canvas {
	private static final int   ROW_HEIGHT        = 20;              // Height of every row in pixels
	private static       Color m_gridLinesColor  = Color.lightGray; // Colour of the grid lines of all tables

	private Table m_table; // Table whose columns and rows are drawn

	//-------------------------------------------------------------------------
	/*** 
	 * Create the data area of a table, selecting the row under each mouse press
	 * @param table	The table whose columns and rows are drawn
	 */
	DataArea(Table table) {
		m_table = table;
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The header is row -1, the rows follow it
				int index = e.getY() / ROW_HEIGHT - 1;
				if ((index >= 0) && (index < m_table.m_rows.size()))
					m_table.select(index);
			}
		});
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set the colour of the grid lines of all tables
	 * @param color	The grid lines colour
	 */
	public static void setGridLinesColor(Color color) {
		m_gridLinesColor = color;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set the border of the reference column; the stand-in draws no reference column, so it is unused
	 * @param border	The border of the reference column
	 */
	public static void setReferenceColumnBorder(BorderBottomRight border) {
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return	Dimension	The columns' widths side by side, and the header row above the rows
	 */
	public Dimension getPreferredSize() {
		int width = 0;
		for(int i=0; i<m_table.m_columnDefinitions.size(); i++)
			width += ((ColumnDefinition)m_table.m_columnDefinitions.elementAt(i)).m_widthInPixels;
		return new Dimension(width, (m_table.m_rows.size() + 1) * ROW_HEIGHT);
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Draw the header row and the rows, with their grid lines
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		Dimension size = getPreferredSize();
		FontMetrics fm = g.getFontMetrics();
		int baseline   = (ROW_HEIGHT - fm.getHeight()) / 2 + fm.getAscent();

		for(int i=-1; i<m_table.m_rows.size(); i++) {
			int y = (i + 1) * ROW_HEIGHT;
			SimpleTableRow row = (i == -1) ? null : (SimpleTableRow)m_table.m_rows.elementAt(i);
			boolean bSelected  = (i != -1) && (i == m_table.m_selectedIndex);
			// Choose the colours: the header's, the selection's, or the row's own
			Color background = (i == -1) ? SystemColor.control : bSelected ? SystemColor.textHighlight : row.m_background;
			Color foreground = bSelected ? SystemColor.textHighlightText : ((row != null) && (row.m_foreground != null)) ? row.m_foreground : getForeground();
			if (background != null) {
				g.setColor(background);
				g.fillRect(0, y, size.width, ROW_HEIGHT);
			}
			// Write the column names or the cell texts, each clipped to its column
			int x = 0;
			for(int j=0; j<m_table.m_columnDefinitions.size(); j++) {
				ColumnDefinition column = (ColumnDefinition)m_table.m_columnDefinitions.elementAt(j);
				Graphics cell = g.create(x, y, column.m_widthInPixels, ROW_HEIGHT);
				cell.setColor(foreground);
				cell.drawString((row == null) ? column.m_name : row.m_strings[j], 4, baseline);
				// Draw the grid line on the right of the cell
				cell.setColor(m_gridLinesColor);
				cell.drawLine(column.m_widthInPixels - 1, 0, column.m_widthInPixels - 1, ROW_HEIGHT);
				cell.dispose();
				x += column.m_widthInPixels;
			}
			// Mark the selected row with a check mark at its right end
			if (bSelected && m_table.m_bShowCheckmarks) {
				g.setColor(foreground);
				g.drawLine(size.width - 14, y + 10, size.width - 10, y + 14);
				g.drawLine(size.width - 10, y + 14, size.width - 4, y + 6);
			}
			// Draw the grid line under the row
			g.setColor(m_gridLinesColor);
			g.drawLine(0, y + ROW_HEIGHT - 1, size.width, y + ROW_HEIGHT - 1);
		}
	}
}
