// Stand-in for the outside Swing helper library: a row of OK (code 8) and Cancel (code 4) buttons chosen by a bit mask.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	public static final int OK = 8;
	public static final int CANCEL = 4;

	private final Map<Integer, JButton> _buttons = new LinkedHashMap<>();
	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();

	public ButtonCmdPanel(int mask)
	{
		super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		if ((mask & OK) != 0)
		{
			addButton(OK, "OK");
		}
		if ((mask & CANCEL) != 0)
		{
			addButton(CANCEL, "Cancel");
		}
	}

	private void addButton(int code, String name)
	{
		JButton b = new JButton(name);
		b.setName(name);
		b.addActionListener(e -> {
			ActionEvent event = new ActionEvent(b, code, b.getText());
			for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
			{
				l.buttonCmdActionPerformed(event);
			}
		});
		_buttons.put(code, b);
		add(b);
	}

	public void addCmdPanelListener(ButtonCmdPanelListener l)
	{
		_listeners.add(l);
	}

	public JButton getButton(int code)
	{
		return _buttons.get(code);
	}

	/** By the button's original name ("OK", "Cancel"), which stays when its text is changed. */
	public JButton getButton(String name)
	{
		for (JButton b : _buttons.values())
		{
			if (b.getName().equals(name))
			{
				return b;
			}
		}
		return null;
	}

	/** The buttons here are never disabled by the panel, so they are always on already. */
	public void setApplyAlwaysOn(boolean on)
	{
	}
}
