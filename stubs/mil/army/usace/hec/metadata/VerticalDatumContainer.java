// Stand-in for the outside metadata library: a location's vertical datum (current datum, unit, offsets to NAVD88 and NGVD29).
package mil.army.usace.hec.metadata;

public class VerticalDatumContainer {
    public String unit;
    private final String _currentDatum;
    private final double _navd88Offset, _ngvd29Offset;

    /** Offsets from the current datum, in unit; NaN when not known. */
    public VerticalDatumContainer(String currentDatum, String unit, double navd88Offset, double ngvd29Offset) {
        _currentDatum = currentDatum;
        this.unit = unit;
        _navd88Offset = navd88Offset;
        _ngvd29Offset = ngvd29Offset;
    }

    public String getCurrentVerticalDatum() throws VerticalDatumException {
        if (_currentDatum == null) {
            throw new VerticalDatumException("No current vertical datum");
        }
        return _currentDatum;
    }

    public double getNAVD88Offset() throws VerticalDatumException {
        return known(_navd88Offset, "NAVD88");
    }

    public double getNGVD29Offset() throws VerticalDatumException {
        return known(_ngvd29Offset, "NGVD29");
    }

    private static double known(double v, String datum) throws VerticalDatumException {
        if (Double.isNaN(v)) {
            throw new VerticalDatumException("No offset to " + datum);
        }
        return v;
    }
}
