// Stand-in for the outside Swing helper library: a JPanel page of a settings dialog with fill/save hooks.
package rma.swing;

import javax.swing.JPanel;

public class DefaultJPanel extends JPanel
{
	/** Fills the page from its settings; nothing to fill by default. */
	public void fillPanel()
	{
	}

	/** Saves the page; returns false to keep the dialog open. Nothing to save by default. */
	public boolean savePanel()
	{
		return true;
	}
}
