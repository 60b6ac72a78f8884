// Stand-in for the outside DSS library's boolean out-parameter holder.
package hec.heclib.util;

public class booleanContainer {
  public boolean value;
}
