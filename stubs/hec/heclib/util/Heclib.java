// Stand-in for the outside DSS library's native entry points: word helpers, raw file reads, message levels.
package hec.heclib.util;

import hec.heclib.dss.HecDSSFileAccess;

public class Heclib {
  public static final double UNDEFINED_DOUBLE = -3.402823466E38;

  /** The 8-byte word whose low half is a and high half is b. */
  public static long i4toi8(int a, int b) { return ((long) b << 32) | (a & 0xFFFFFFFFL); }

  /** Reads n ints (two per word, low half first) from a store file by handle; returns 0, or -1. */
  public static int Hec_readf(int handle, int[] buffer, long byteOffset, int n) {
    HecDSSFileAccess file = HecDSSFileAccess.forHandle(handle);
    if (file == null) return -1;
    long[] w = file.readWords(byteOffset / 8, (n + 1) / 2);
    for (int i = 0; i < n && i / 2 < w.length; i++) buffer[i] = (int) (w[i / 2] >>> (32 * (i % 2)));
    return w.length * 2 >= n ? 0 : -1;
  }

  /** Message level (0..6) of a function group (0 global .. 17 Java interface). */
  public static int zgetMessageLevel(int functionGroup) { return HecDSSFileAccess.getMessageLevel(functionGroup); }
}
