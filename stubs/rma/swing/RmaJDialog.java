// Stand-in for the outside Swing helper library: a JDialog that tracks whether its form was edited.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class RmaJDialog extends JDialog
{
	private boolean _modified;

	public RmaJDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public RmaJDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** Empties every text component of the form (combo models are kept) and marks it unmodified. */
	public void clearForm()
	{
		clearTexts(getContentPane());
		setModified(false);
	}

	private static void clearTexts(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextComponent)
			{
				((JTextComponent) child).setText("");
			}
			else if (child instanceof Container)
			{
				clearTexts((Container) child);
			}
		}
	}

	public void setDefaultSize(int width, int height)
	{
		setSize(width, height);
	}

	/** Enter presses the OK button of the dialog's first ButtonCmdPanel (made the default button). */
	public void registerEnterKey(boolean register)
	{
		ButtonCmdPanel panel = findCmdPanel(getContentPane());
		getRootPane().setDefaultButton(register && panel != null ? panel.getButton(ButtonCmdPanel.OK) : null);
	}

	/** Escape closes the dialog as its window close box does. */
	public void registerEscapeKey(boolean register)
	{
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		if (!register)
		{
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(esc);
			return;
		}
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "escapeClose");
		getRootPane().getActionMap().put("escapeClose", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispatchEvent(new WindowEvent(RmaJDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	private static ButtonCmdPanel findCmdPanel(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof ButtonCmdPanel)
			{
				return (ButtonCmdPanel) child;
			}
			if (child instanceof Container)
			{
				ButtonCmdPanel p = findCmdPanel((Container) child);
				if (p != null)
				{
					return p;
				}
			}
		}
		return null;
	}

	/** Marks the RmaJDialog holding the component as modified. */
	static void markModified(Component c)
	{
		RmaJDialog d = (RmaJDialog) SwingUtilities.getAncestorOfClass(RmaJDialog.class, c);
		if (d != null && !d.isModified())
		{
			d.setModified(true);
		}
	}

	static void trackEdits(JTextComponent c)
	{
		c.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { markModified(c); }
			public void removeUpdate(DocumentEvent e) { markModified(c); }
			public void changedUpdate(DocumentEvent e) { markModified(c); }
		});
	}
}
