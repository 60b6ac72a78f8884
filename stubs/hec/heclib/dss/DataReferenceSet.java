// Stand-in for the outside DSS library's list of data references (a raw Vector whose get/elementAt return DataReference).
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import java.util.Vector;

@SuppressWarnings({"rawtypes", "serial"})
public class DataReferenceSet extends Vector {
  @Override
  public synchronized DataReference elementAt(int i) { return (DataReference) super.elementAt(i); }

  @Override
  public synchronized DataReference get(int i) { return (DataReference) super.get(i); }

  public void setTimeWindow(HecTime start, HecTime end) {
    for (int i = 0; i < size(); i++) get(i).setTimeWindow(start, end);
  }

  public void setWaterYear(Object startDate) {
    for (int i = 0; i < size(); i++) get(i).setWaterYear(startDate);
  }

  /** Index of the reference shown as s (its toString), else of one with that pathname; -1 if none. */
  public int indexOfString(String s) {
    for (int i = 0; i < size(); i++) if (get(i).toString().equals(s)) return i;
    for (int i = 0; i < size(); i++) if (get(i).pathname().equals(s)) return i;
    return -1;
  }

  public boolean containsString(String s) { return indexOfString(s) >= 0; }
}
