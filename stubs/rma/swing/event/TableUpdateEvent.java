// Stand-in for the outside Swing helper library: a table data change: its reason and the first and last cell ({row, column}).
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
	public static final int EDIT = 0;
	public static final int COPY = 1;
	public static final int PASTE = 2;
	public static final int INSERT = 3;
	public static final int DELETE = 4;

	private final int _reason;
	private final int[] _start;
	private final int[] _stop;

	public TableUpdateEvent(Object source, int reason, int[] start, int[] stop)
	{
		super(source);
		_reason = reason;
		_start = start;
		_stop = stop;
	}

	public int getChangeReason()
	{
		return _reason;
	}

	public int[] getStartPosition()
	{
		return _start;
	}

	public int[] getStopPosition()
	{
		return _stop;
	}
}
