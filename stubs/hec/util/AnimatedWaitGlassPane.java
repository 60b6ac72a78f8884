// Stand-in for the outside utility library: a glass pane that shades the window, turns a spinner and takes all mouse input while active.
package hec.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.Timer;

public class AnimatedWaitGlassPane extends JPanel
{
	private Color _color = Color.GRAY;
	private int _step;
	private final Timer _timer = new Timer(100, e -> {
		_step = (_step + 1) % 12;
		repaint();
	});

	public AnimatedWaitGlassPane()
	{
		setOpaque(false);
		MouseAdapter swallow = new MouseAdapter() {};
		addMouseListener(swallow);
		addMouseMotionListener(swallow);
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	public void setActive(boolean active)
	{
		if (active)
		{
			_timer.start();
		}
		else
		{
			_timer.stop();
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (_timer.isRunning())
		{
			int cx = getWidth() / 2;
			int cy = getHeight() / 2 - 40;
			for (int i = 0; i < 12; i++)
			{
				float alpha = ((i - _step + 12) % 12 + 1) / 12f;
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				g2.setColor(_color);
				double a = Math.PI * 2 * i / 12;
				g2.fillOval(cx + (int) (25 * Math.cos(a)) - 4, cy + (int) (25 * Math.sin(a)) - 4, 8, 8);
			}
		}
		g2.dispose();
	}
}
