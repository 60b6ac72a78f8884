// Stand-in for the outside DSS library's time series container: times are HecTime minute values.
package hec.io;

public class TimeSeriesContainer extends DataContainer {
  public int[] times;
  public double[] values;
  public int[] quality;
  public int numberValues;
  /** Minutes between values; 0 for irregular series. */
  public int interval;
  public String units, type;
  public String timeZoneID;
  /** Milliseconds. */
  public int timeZoneRawOffset;
  public boolean storedAsdoubles;

  public String getParameterName() { return parameter; }

  /** Location, parameter and version, for legends. */
  public String getShortName() {
    return (location == null ? "" : location) + " " + (parameter == null ? "" : parameter)
        + (version == null || version.isEmpty() ? "" : " " + version);
  }

  /** The pathname, followed by the file name when there is one. */
  public String getFullVersionedName() {
    return fullName + (fileName == null || fileName.isEmpty() ? "" : " " + new java.io.File(fileName).getName());
  }

  @Override
  public TimeSeriesContainer clone() {
    TimeSeriesContainer c = (TimeSeriesContainer) super.clone();
    if (times != null) c.times = times.clone();
    if (values != null) c.values = values.clone();
    if (quality != null) c.quality = quality.clone();
    return c;
  }
}
