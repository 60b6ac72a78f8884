// Stand-in for the outside time series library: a named series of HecTime minute times, values, quality flags and units.
package mil.army.usace.hec.data.timeseries;

import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.gfx2d.TimeSeriesDataSetBase;

import java.io.Serializable;

import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;

public class TimeSeries implements Serializable {
    private final String _name;
    private final int[] _times;
    private final double[] _values;
    private final int[] _quality;
    private String _units;
    private final String _type;
    private final int _interval;
    private final String _timeZoneId;

    /** quality may be null; intervalMinutes 0 means irregular. */
    public TimeSeries(String name, int[] times, double[] values, int[] quality, String units, String type,
            int intervalMinutes, String timeZoneId) {
        _name = name;
        _times = times;
        _values = values;
        _quality = quality;
        _units = units;
        _type = type;
        _interval = intervalMinutes;
        _timeZoneId = timeZoneId;
    }

    public String getName() { return _name; }
    public int[] getTimes() { return _times; }
    public double[] getValues() { return _values; }
    public int[] getQuality() { return _quality; }
    /** The units; its toString is the unit text. */
    public Object getUnits() { return _units; }
    public String getType() { return _type; }
    public int getIntervalMinutes() { return _interval; }
    public String getTimeZoneId() { return _timeZoneId; }

    /** Converts values and units in place to the unit system (1 English, 2 SI); unknown units stay. */
    public void changeUnitSystem(int unitSystem) throws UnitsConversionException, DataSetIllegalArgumentException,
            DataSetTimeSeriesException, mil.army.usace.hec.metadata.UnitsConversionException,
            mil.army.usace.hec.metadata.DataSetIllegalArgumentException {
        if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
            throw new mil.army.usace.hec.metadata.DataSetIllegalArgumentException("Unit system " + unitSystem);
        }
        String to = UnitUtil.getUnitsForSystem(_units, unitSystem);
        if (to == null || to.equals(_units) || !UnitUtil.canConvertBetweenUnits(_units, to)) {
            return;
        }
        for (int i = 0; i < _values.length; i++) {
            if (TimeSeriesDataSetBase.isValidValue(_values[i])) {
                _values[i] = UnitUtil.convert(_values[i], _units, to);
            }
        }
        _units = to;
    }

    public TimeSeriesStatistics getTimeSeriesStatistics() {
        return new TimeSeriesStatistics(this);
    }
}
