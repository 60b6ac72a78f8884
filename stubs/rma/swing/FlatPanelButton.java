// Stand-in for the outside Swing helper library: a toolbar button that shows only its icon.
package rma.swing;

import javax.swing.Icon;
import javax.swing.JButton;

public class FlatPanelButton extends JButton
{
	public FlatPanelButton(Icon icon)
	{
		super(icon);
		setFocusPainted(false);
		setRolloverEnabled(true);
	}
}
