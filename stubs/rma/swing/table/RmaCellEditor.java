// Stand-in for the outside Swing helper library: a table cell editor that edits through the given text field.
package rma.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class RmaCellEditor extends DefaultCellEditor
{
	public RmaCellEditor(JTextField field)
	{
		super(field);
	}
}
