// Stand-in for the outside DSS library's quality counting: quality bits 4 missing, 8 questionable, 16 rejected.
package hec.io;

import hec.heclib.util.Heclib;

public class TimeSeriesContainerQualityUtil {
  private static int count(TimeSeriesContainer tsc, int bit) {
    int n = 0;
    for (int i = 0; tsc != null && tsc.values != null && i < tsc.values.length; i++) {
      boolean flagged = tsc.quality != null && i < tsc.quality.length && (tsc.quality[i] & bit) != 0;
      if (bit == 4 && (tsc.values[i] == Heclib.UNDEFINED_DOUBLE || Double.isNaN(tsc.values[i]))) flagged = true;
      if (flagged) n++;
    }
    return n;
  }

  public static int getNumberValuesMissing(TimeSeriesContainer tsc) { return count(tsc, 4); }

  public static int getNumberValuesQuestion(TimeSeriesContainer tsc) { return count(tsc, 8); }

  public static int getNumberValuesReject(TimeSeriesContainer tsc) { return count(tsc, 16); }
}
