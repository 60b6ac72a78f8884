// Stand-in for the outside data library: unit conversion of values and of time series containers.
package hec.data;

import hec.io.TimeSeriesContainer;

import mil.army.usace.hec.metadata.UnitUtil;

public final class Units {
    private Units() {
    }

    public static boolean isValidUnitsSystem(int unitSystem) {
        return UnitUtil.isValidUnitsSystem(unitSystem);
    }

    public static double convertUnits(double value, String from, String to) throws UnitsConversionException {
        double v = UnitUtil.convert(value, from, to);
        if (Double.isNaN(v)) {
            throw new UnitsConversionException("Cannot convert " + from + " to " + to);
        }
        return v;
    }

    /** Converts the values (missing ones stay missing) and units in place; unknown units stay as they are. */
    public static void convertUnits(TimeSeriesContainer tsc, int unitSystem) {
        if (tsc == null || !isValidUnitsSystem(unitSystem)) {
            return;
        }
        String to = UnitUtil.getUnitsForSystem(tsc.units, unitSystem);
        if (to == null || to.equals(tsc.units) || !UnitUtil.canConvertBetweenUnits(tsc.units, to)) {
            return;
        }
        for (int i = 0; tsc.values != null && i < tsc.values.length; i++) {
            if (hec.gfx2d.TimeSeriesDataSetBase.isValidValue(tsc.values[i])) {
                tsc.values[i] = UnitUtil.convert(tsc.values[i], tsc.units, to);
            }
        }
        tsc.units = to;
    }
}
