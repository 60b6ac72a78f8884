// Stand-in for the outside DSS library's String out-parameter holder.
package hec.heclib.util;

public class stringContainer {
  public String string;
}
