// Stand-in for the outside utility library: checks for the missing and undefined value markers of the data files.
package rma.util;

public final class RMAConst
{
	public static final double MISSING = -901.0;
	public static final double MISSING_TOO = -902.0;

	private RMAConst() {}

	public static boolean isValidValue(double value)
	{
		return Double.isFinite(value) && value != MISSING && value != MISSING_TOO && value > -3.0e38;
	}
}
