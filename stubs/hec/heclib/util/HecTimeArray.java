// Stand-in for the outside DSS library's array of times (HecTime minute values).
package hec.heclib.util;

public class HecTimeArray {
  private final int[] _times;

  public HecTimeArray(int[] times) { _times = times == null ? new int[0] : times.clone(); }

  public int[] getIntArray() { return _times.clone(); }
}
