package tstuder.java.lib.component.table;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * Stand-in for the tstuder.java.lib table library, which no registry serves: a plain AWT table with
 * a header row and one row per SimpleTableRow, which scroll when they don't fit. A mouse press on a
 * row selects it (single selection) and tells the item listeners.
 */
public class Table extends Panel implements ItemSelectable {
	Vector       m_columnDefinitions;      // ColumnDefinition of each column
	Vector       m_rows;                   // SimpleTableRow of each row
	int          m_selectedIndex = -1;     // Index of the selected row, -1 when none
	boolean      m_bShowCheckmarks = true; // Whether the selected row is marked with a check mark
	private DataArea     m_dataArea;           // Area which draws the header and the rows
	private ItemListener m_itemListener = null; // Listeners told of each selection change

	//-------------------------------------------------------------------------
	/*** 
	 * Create the table, its data area in a scroll pane
	 * @param columnDefinitions	The ColumnDefinition of each column
	 * @param rows				The SimpleTableRow of each row
	 */
	public Table(Vector columnDefinitions, Vector rows) {
		super(new BorderLayout());
		m_columnDefinitions = columnDefinitions;
		m_rows              = rows;
		m_dataArea          = new DataArea(this);
		// The scroll pane shows scroll bars when the rows don't fit
		ScrollPane scrollPane = new ScrollPane();
		scrollPane.add(m_dataArea);
		add(scrollPane, BorderLayout.CENTER);
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set the horizontal scroll mode; the stand-in always scrolls when the columns don't fit
	 * @param mode	The scroll mode
	 */
	public void setHorizontalScrollMode(int mode) {
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set the vertical scroll mode; the stand-in always scrolls when the rows don't fit
	 * @param mode	The scroll mode
	 */
	public void setVerticalScrollMode(int mode) {
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set whether the selected row is marked with a check mark
	 * @param bShow	true to mark it
	 */
	public void setShowCheckmarks(boolean bShow) {
		m_bShowCheckmarks = bShow;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Set the selection mode; the stand-in only selects a single row
	 * @param mode	The selection mode
	 */
	public void setSelectionMode(int mode) {
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return	DataArea	The area which draws the header and the rows
	 */
	public DataArea getDataArea() {
		return m_dataArea;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @see java.awt.ItemSelectable#addItemListener(java.awt.event.ItemListener)
	 */
	public synchronized void addItemListener(ItemListener l) {
		m_itemListener = AWTEventMulticaster.add(m_itemListener, l);
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @see java.awt.ItemSelectable#removeItemListener(java.awt.event.ItemListener)
	 */
	public synchronized void removeItemListener(ItemListener l) {
		m_itemListener = AWTEventMulticaster.remove(m_itemListener, l);
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return	Object []	The SimpleTableRow of the selected row, null when none
	 */
	public Object[] getSelectedObjects() {
		return (m_selectedIndex == -1) ? null : new Object[] { m_rows.elementAt(m_selectedIndex) };
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return	int	The index of the selected row in the rows, -1 when none
	 */
	public int getSelectedIndex() {
		return m_selectedIndex;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Select a row, deselecting the one selected before, and tell the item listeners
	 * @param index	The index of the row to select
	 */
	void select(int index) {
		if (index == m_selectedIndex)
			return;
		// Deselect the previous row first
		if (m_selectedIndex != -1) {
			Object previous = m_rows.elementAt(m_selectedIndex);
			m_selectedIndex = -1;
			fireItemStateChanged(previous, ItemEvent.DESELECTED);
		}
		// Select the new row
		m_selectedIndex = index;
		fireItemStateChanged(m_rows.elementAt(index), ItemEvent.SELECTED);
		m_dataArea.repaint();
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Tell the item listeners that a row changed its state
	 * @param row			The SimpleTableRow whose state changed
	 * @param stateChange	ItemEvent.SELECTED or ItemEvent.DESELECTED
	 */
	private void fireItemStateChanged(Object row, int stateChange) {
		if (m_itemListener != null)
			m_itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, row, stateChange));
	}
}
