// Stand-in for the outside help library: an RmaJFrame that adds a Help menu naming its help set and topic.
package hec.gui;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import rma.swing.RmaJFrame;

public class HelpFrame extends RmaJFrame
{
	private String _helpSetLabel = "Help";
	private String _helpSetName = "";

	public HelpFrame()
	{
	}

	/** Centres the frame on the screen. */
	public void setLocation()
	{
		setLocationRelativeTo(null);
	}

	public void setHelpSetLabel(String label)
	{
		_helpSetLabel = label;
	}

	public void setHelpSetName(String name)
	{
		_helpSetName = name;
	}

	/** Adds a Help menu to the menu bar; there is no help viewer, so its item names the topic. */
	public void buildHelpSet(String helpKey, String helpId)
	{
		JMenuBar bar = getJMenuBar();
		if (bar == null)
		{
			bar = new JMenuBar();
			setJMenuBar(bar);
		}
		JMenu menu = new JMenu("Help");
		JMenuItem item = new JMenuItem(_helpSetLabel);
		item.addActionListener(e -> JOptionPane.showMessageDialog(this,
				"Help set " + _helpSetName + ", topic " + helpId + " (" + helpKey + ")", _helpSetLabel,
				JOptionPane.INFORMATION_MESSAGE));
		menu.add(item);
		bar.add(menu);
	}
}
