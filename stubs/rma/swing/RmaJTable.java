// Stand-in for the outside Swing helper library: a JTable with an editable switch and a cell popup menu.
package rma.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class RmaJTable extends JTable
{
	private boolean _editable = true;
	private JPopupMenu _popup;

	public RmaJTable()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) { showPopup(e); }
			public void mouseReleased(MouseEvent e) { showPopup(e); }
		});
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return _editable && super.isCellEditable(row, column);
	}

	public void setPopupMenu(JPopupMenu popup)
	{
		_popup = popup;
	}

	/** The value of the selected cell, or null when no cell is selected. */
	public Object getSelectedCellData()
	{
		int row = getSelectedRow();
		int col = getSelectedColumn();
		return row < 0 || col < 0 ? null : getValueAt(row, col);
	}

	/** A popup press first selects the cell under the pointer. */
	private void showPopup(MouseEvent e)
	{
		if (_popup == null || !e.isPopupTrigger())
		{
			return;
		}
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		if (row >= 0 && col >= 0)
		{
			changeSelection(row, col, false, false);
		}
		_popup.show(this, e.getX(), e.getY());
	}
}
