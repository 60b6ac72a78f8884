// Stand-in for the outside Swing helper library: a table cell renderer with a fixed horizontal alignment.
package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

public class AlignTableCellRenderer extends DefaultTableCellRenderer
{
	public AlignTableCellRenderer(int alignment)
	{
		setHorizontalAlignment(alignment);
	}
}
