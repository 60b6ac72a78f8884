// Stand-in for the outside utility library: wall-clock time since the previous mark, for debug output.
package hec.util;

public final class ElapsedTime
{
	private static long _mark = System.currentTimeMillis();

	private ElapsedTime() {}

	/** "n ms" since the previous mark; true also sets a new mark. */
	public static synchronized String elapsedTimeDescription(boolean reset)
	{
		long now = System.currentTimeMillis();
		String s = (now - _mark) + " ms";
		if (reset)
		{
			_mark = now;
		}
		return s;
	}
}
