// Stand-in for the outside DSS library's paired data container: x ordinates and one or more y curves.
package hec.io;

public class PairedDataContainer extends DataContainer {
  public double[] xOrdinates;
  /** yOrdinates[curve][ordinate]. */
  public double[][] yOrdinates;
  public int numberOrdinates, numberCurves;
  public String xunits, yunits, xtype, ytype;
  public String[] labels;
  public boolean storedAsdoubles;
}
