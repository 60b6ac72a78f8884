// Stand-in for the outside Swing helper library: a table header renderer that shows each "\n"-separated line of the header value.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MleHeadRenderer implements TableCellRenderer
{
	protected String getText(Object value)
	{
		return value == null ? "" : value.toString();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		String html = "<html><center>" + getText(value).replace("\n", "<br>") + "</center></html>";
		return table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, html, isSelected, hasFocus, row, column);
	}
}
