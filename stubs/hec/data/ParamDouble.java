// Stand-in for the outside data library: a value of a parameter in a unit system, shown with a precision.
package hec.data;

public class ParamDouble {
    private final double _value;
    private final int _precision;

    public ParamDouble(double value, int paramId, int unitSystem, int precision) {
        _value = value;
        _precision = precision;
    }

    public double getValue() { return _value; }

    @Override
    public String toString() {
        return String.format("%." + Math.max(0, _precision) + "f", _value);
    }
}
