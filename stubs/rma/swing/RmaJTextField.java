// Stand-in for the outside Swing helper library: a JTextField whose edits mark its RmaJDialog modified.
package rma.swing;

import javax.swing.JTextField;

public class RmaJTextField extends JTextField
{
	public RmaJTextField()
	{
		RmaJDialog.trackEdits(this);
	}
}
