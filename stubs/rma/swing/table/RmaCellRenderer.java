// Stand-in for the outside Swing helper library: a table cell renderer that draws every cell through the given label.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RmaCellRenderer implements TableCellRenderer
{
	private final JLabel _label;

	public RmaCellRenderer(JLabel label)
	{
		_label = label;
		_label.setOpaque(true);
	}

	public void setHorizontalAlignment(int alignment)
	{
		_label.setHorizontalAlignment(alignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		_label.setText(value == null ? "" : value.toString());
		_label.setFont(table.getFont());
		_label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		_label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return _label;
	}
}
