// Stand-in for the outside DSS library's number helper: decimal format patterns.
package hec.heclib.util;

public class HecDouble {
  /** The DecimalFormat pattern showing the given number of decimals, e.g. 2 gives "0.00". */
  public static String formatPattern(int decimals) {
    return decimals <= 0 ? "0" : "0." + "0".repeat(decimals);
  }
}
