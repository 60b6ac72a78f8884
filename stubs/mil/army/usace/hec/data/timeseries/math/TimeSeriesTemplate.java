// Stand-in for the outside time series library: what a time series will be (name, units, type, interval) before it has data.
package mil.army.usace.hec.data.timeseries.math;

import java.io.Serializable;

public class TimeSeriesTemplate implements Serializable {
    private final String _units, _type;
    private final int _interval;

    /** intervalMinutes 0 means irregular. */
    public TimeSeriesTemplate(String name, String units, String type, int intervalMinutes) {
        _units = units;
        _type = type;
        _interval = intervalMinutes;
    }

    public String getUnits() { return _units; }
    public String getType() { return _type; }
    public int getIntervalMinutes() { return _interval; }
}
