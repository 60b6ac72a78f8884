// Stand-in for the outside data table library: the time zone its tables show times in.
package hec.dataTable;

import java.util.TimeZone;

public class TimeSeriesDataModel {
  /** The zone times are shown and typed in: this machine's. */
  public static TimeZone getGlobalViewTimeZone() { return TimeZone.getDefault(); }
}
