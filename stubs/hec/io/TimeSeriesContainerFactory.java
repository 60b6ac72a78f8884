// Stand-in for the outside conversion from the time series library's TimeSeries to a TimeSeriesContainer.
package hec.io;

import mil.army.usace.hec.data.timeseries.TimeSeries;

public class TimeSeriesContainerFactory {
  public static TimeSeriesContainer toTimeSeriesContainer(TimeSeries ts) {
    TimeSeriesContainer tsc = new TimeSeriesContainer();
    tsc.fullName = ts.getName();
    tsc.times = ts.getTimes() == null ? new int[0] : ts.getTimes().clone();
    tsc.values = ts.getValues() == null ? new double[0] : ts.getValues().clone();
    tsc.quality = ts.getQuality() == null ? null : ts.getQuality().clone();
    tsc.numberValues = tsc.values.length;
    tsc.units = ts.getUnits() == null ? null : ts.getUnits().toString();
    tsc.type = ts.getType();
    tsc.interval = ts.getIntervalMinutes();
    tsc.timeZoneID = ts.getTimeZoneId();
    tsc.setNameParts();
    return tsc;
  }
}
