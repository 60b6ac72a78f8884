// Stand-in for the outside Swing helper library: renders Date and Calendar cells as "ddMMMyyyy HHmm" in the display time zone.
package rma.swing.table;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.DefaultTableCellRenderer;

import rma.swing.RmaJFrame;

public class RmaDateTimeRenderer extends DefaultTableCellRenderer
{
	private final SimpleDateFormat _format = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US);
	private TimeZone _timeZone = RmaJFrame.getTimeZone();
	private boolean _ignoreTimeZone;
	private boolean _useDataTimeZone;

	public RmaDateTimeRenderer(int alignment)
	{
		setHorizontalAlignment(alignment);
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	/** True shows the times as stored (UTC), with no shift to the display zone. */
	public void setIgnoreTimeZoneAdjustments(boolean ignore)
	{
		_ignoreTimeZone = ignore;
	}

	/** True shows a Calendar cell in the Calendar's own zone. */
	public void setUseDataDefinedViewTimeZone(boolean use)
	{
		_useDataTimeZone = use;
	}

	@Override
	protected void setValue(Object value)
	{
		TimeZone zone = _ignoreTimeZone ? TimeZone.getTimeZone("UTC") : _timeZone;
		Date date = null;
		if (value instanceof Calendar)
		{
			date = ((Calendar) value).getTime();
			if (_useDataTimeZone)
			{
				zone = ((Calendar) value).getTimeZone();
			}
		}
		else if (value instanceof Date)
		{
			date = (Date) value;
		}
		if (date == null)
		{
			super.setValue(value);
			return;
		}
		_format.setTimeZone(zone);
		setText(_format.format(date).toUpperCase(Locale.US));
	}
}
