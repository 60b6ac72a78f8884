// Stand-in for the outside Swing helper library: a JCheckBox whose changes mark its RmaJDialog modified.
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
		addItemListener(e -> RmaJDialog.markModified(this));
	}
}
