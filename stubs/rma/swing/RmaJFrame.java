// Stand-in for the outside Swing helper library: a JFrame with the program-wide display time zone and unit system.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;

public class RmaJFrame extends JFrame
{
	/** English units; the stand-in has no setting to change it. */
	public static final int ENGLISH = 1;

	public RmaJFrame()
	{
	}

	public RmaJFrame(String title)
	{
		super(title);
	}

	/** The display time zone: this machine's zone. */
	public static TimeZone getTimeZone()
	{
		return TimeZone.getDefault();
	}

	/** The display unit system. */
	public static int getUnitSystem()
	{
		return ENGLISH;
	}

	/** Nothing in these frames converts units by itself; the container is repainted. */
	public boolean updateUnitSystem(Container c)
	{
		c.repaint();
		return true;
	}

	protected boolean updateTimeZone(Container c)
	{
		return updateTimeZone(c, getTimeZone());
	}

	/** Gives the zone to every date/time renderer of the tables inside the container. */
	protected boolean updateTimeZone(Container c, TimeZone timeZone)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTable)
			{
				TableColumnModel cm = ((JTable) child).getColumnModel();
				for (int i = 0; i < cm.getColumnCount(); i++)
				{
					TableColumn tc = cm.getColumn(i);
					if (tc.getCellRenderer() instanceof RmaDateTimeRenderer)
					{
						((RmaDateTimeRenderer) tc.getCellRenderer()).setTimeZone(timeZone);
					}
					if (tc.getHeaderRenderer() instanceof TimeZoneHeaderRenderer)
					{
						((TimeZoneHeaderRenderer) tc.getHeaderRenderer()).setTimeZone(timeZone);
					}
				}
			}
			if (child instanceof Container)
			{
				updateTimeZone((Container) child, timeZone);
			}
		}
		c.repaint();
		return true;
	}
}
