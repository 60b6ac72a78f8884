// Stand-in for the outside Swing helper library: a plain JPanel.
package rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class RmaJPanel extends JPanel
{
	public RmaJPanel(LayoutManager layout)
	{
		super(layout);
	}
}
