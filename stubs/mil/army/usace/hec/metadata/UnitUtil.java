// Stand-in for the outside metadata library: the known units, their unit systems (1 English, 2 SI) and conversions.
package mil.army.usace.hec.metadata;

import java.util.Locale;
import java.util.Map;

public final class UnitUtil {
    /** English unit, its SI counterpart, factor and offset: si = (english + offset) * factor. */
    private static final Object[][] PAIRS = {
        {"cfs", "cms", 0.028316846592, 0.0}, {"ft", "m", 0.3048, 0.0}, {"in", "mm", 25.4, 0.0},
        {"ac-ft", "m3", 1233.48183754752, 0.0}, {"F", "C", 5.0 / 9.0, -32.0}, {"mph", "kph", 1.609344, 0.0},
        {"ft/s", "m/s", 0.3048, 0.0}, {"mi2", "km2", 2.589988110336, 0.0}};
    private static final Map<String, String> ALIASES = Map.of("feet", "ft", "inches", "in", "inch", "in",
        "deg f", "F", "degf", "F", "deg c", "C", "degc", "C", "meters", "m", "acre-ft", "ac-ft", "m3/s", "cms");

    private UnitUtil() {
    }

    public static boolean isValidUnitsSystem(int unitSystem) {
        return unitSystem == 1 || unitSystem == 2;
    }

    /** The known unit name for an alias or a differently written name; other text comes back as is. */
    public static String getUnitsForAlias(String units) {
        if (units == null) {
            return null;
        }
        String u = units.trim();
        String alias = ALIASES.get(u.toLowerCase(Locale.ROOT));
        if (alias != null) {
            return alias;
        }
        for (Object[] p : PAIRS) {
            for (int i = 0; i < 2; i++) {
                if (((String) p[i]).equalsIgnoreCase(u)) {
                    return (String) p[i];
                }
            }
        }
        return u;
    }

    /** 1 English, 2 SI, 0 unknown. */
    public static int getUnitSystemForUnits(String units) {
        String u = getUnitsForAlias(units);
        for (Object[] p : PAIRS) {
            if (p[0].equals(u)) {
                return 1;
            }
            if (p[1].equals(u)) {
                return 2;
            }
        }
        return 0;
    }

    public static boolean canConvertBetweenUnits(String from, String to) {
        return !Double.isNaN(convert(1.0, from, to));
    }

    /** The units that the given units become in the unit system (the same units if unknown). */
    public static String getUnitsForSystem(String units, int unitSystem) {
        String u = getUnitsForAlias(units);
        for (Object[] p : PAIRS) {
            if (p[0].equals(u) || p[1].equals(u)) {
                return (String) p[unitSystem == 2 ? 1 : 0];
            }
        }
        return units;
    }

    /** The value in the other units, NaN when the units do not convert into each other. */
    public static double convert(double value, String from, String to) {
        String f = getUnitsForAlias(from), t = getUnitsForAlias(to);
        if (f != null && f.equals(t)) {
            return value;
        }
        for (Object[] p : PAIRS) {
            double factor = (Double) p[2], offset = (Double) p[3];
            if (p[0].equals(f) && p[1].equals(t)) {
                return (value + offset) * factor;
            }
            if (p[1].equals(f) && p[0].equals(t)) {
                return value / factor - offset;
            }
        }
        return Double.NaN;
    }
}
