// Stand-in for the outside data library: the known parameters (id = position in the table) and their units.
package hec.data;

public class Parameter {
    /** Name, English units, SI units. */
    private static final String[][] PARAMS = {{"Flow", "cfs", "cms"}, {"Stage", "ft", "m"}, {"Elev", "ft", "m"},
        {"Precip", "in", "mm"}, {"Stor", "ac-ft", "m3"}, {"Temp", "F", "C"}, {"Depth", "ft", "m"},
        {"Speed", "mph", "kph"}};
    private final int _id;

    public Parameter(String name) throws DataSetIllegalArgumentException {
        _id = getParameterId(name);
        if (_id < 0) {
            throw new DataSetIllegalArgumentException("Unknown parameter: " + name);
        }
    }

    private Parameter(int id) {
        _id = id;
    }

    public static Parameter getParameter(int id) throws DataSetIllegalArgumentException {
        if (id < 0 || id >= PARAMS.length) {
            throw new DataSetIllegalArgumentException("Unknown parameter id: " + id);
        }
        return new Parameter(id);
    }

    /** Id of the parameter named (in any case), -1 when unknown. */
    public static int getParameterId(String name) {
        for (int i = 0; name != null && i < PARAMS.length; i++) {
            if (PARAMS[i][0].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    public static String getParamString(int id) {
        return id >= 0 && id < PARAMS.length ? PARAMS[id][0] : "";
    }

    public static boolean isNotValid(String name) {
        return getParameterId(name) < 0;
    }

    public static String[] getAvailableParameters() {
        String[] names = new String[PARAMS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = PARAMS[i][0];
        }
        return names;
    }

    /** The units in the English system. */
    public String getUnitsString() {
        return PARAMS[_id][1];
    }

    public String getUnitsStringForSystem(int unitSystem) {
        return PARAMS[_id][unitSystem == 2 ? 2 : 1];
    }
}
