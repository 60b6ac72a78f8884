// Stand-in for the outside time series library: makes time series.
package mil.army.usace.hec.data.timeseries;

import mil.army.usace.hec.metadata.DataSetException;

public final class TimeSeriesBuilder {
    private TimeSeriesBuilder() {
    }

    /** A deep copy. */
    public static TimeSeries copy(TimeSeries ts) throws DataSetException {
        return new TimeSeries(ts.getName(), ts.getTimes().clone(), ts.getValues().clone(),
                ts.getQuality() == null ? null : ts.getQuality().clone(), String.valueOf(ts.getUnits()),
                ts.getType(), ts.getIntervalMinutes(), ts.getTimeZoneId());
    }
}
