// Stand-in for the outside Swing helper library: a JTextArea whose edits mark its RmaJDialog modified.
package rma.swing;

import javax.swing.JTextArea;

public class RmaJTextArea extends JTextArea
{
	public RmaJTextArea(int rows, int columns)
	{
		super(rows, columns);
		RmaJDialog.trackEdits(this);
	}
}
