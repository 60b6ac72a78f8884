// Stand-in for the outside Swing helper library: a header renderer that adds the display time zone under the column name.
package rma.swing.table;

import java.util.TimeZone;

import rma.swing.RmaJFrame;

public class TimeZoneHeaderRenderer extends MleHeadRenderer
{
	private TimeZone _timeZone = RmaJFrame.getTimeZone();

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	@Override
	protected String getText(Object value)
	{
		return super.getText(value) + "\n(" + _timeZone.getID() + ")";
	}
}
