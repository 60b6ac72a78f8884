// Stand-in for the outside data library: units that cannot be converted into each other.
package hec.data;

public class UnitsConversionException extends Exception {
    public UnitsConversionException(String message) {
        super(message);
    }
}
