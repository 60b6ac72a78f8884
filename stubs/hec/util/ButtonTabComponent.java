// Stand-in for the outside utility library: a tab title with a close button that removes its tab from the pane.
package hec.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ButtonTabComponent extends JPanel
{
	private final JLabel _label;

	public ButtonTabComponent(JTabbedPane pane, String closeToolTip)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		_label = new JLabel()
		{
			@Override
			public String getText()
			{
				int i = pane.indexOfTabComponent(ButtonTabComponent.this);
				return i < 0 ? "" : pane.getTitleAt(i);
			}
		};
		_label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(_label);
		JButton close = new JButton("x");
		close.setToolTipText(closeToolTip);
		close.setMargin(new Insets(0, 3, 0, 3));
		close.setFocusable(false);
		close.addActionListener(e -> {
			int i = pane.indexOfTabComponent(this);
			if (i >= 0)
			{
				pane.remove(i);
			}
		});
		add(close);
	}

	public void setColor(Color color)
	{
		_label.setForeground(color);
	}
}
