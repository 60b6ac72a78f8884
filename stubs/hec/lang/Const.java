// Stand-in for the outside data library: the storage rules offered when a time series is written, and their store codes.
package hec.lang;

public final class Const
{
	public static final String[] RULES = {"Replace All", "Replace Missing Values Only",
			"Replace With Non-Missing Values", "Do Not Replace"};
	public static final int[] RULE_NUMBERS = {0, 1, 2, 3};

	private Const() {}
}
