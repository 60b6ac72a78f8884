// Stand-in for the outside metadata library: a data set error (see DataSetException).
package mil.army.usace.hec.metadata;

public class UnitsConversionException extends DataSetException {
    public UnitsConversionException(String message) {
        super(message);
    }
}
