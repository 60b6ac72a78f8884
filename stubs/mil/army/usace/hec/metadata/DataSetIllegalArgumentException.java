// Stand-in for the outside metadata library: a data set error (see DataSetException).
package mil.army.usace.hec.metadata;

public class DataSetIllegalArgumentException extends DataSetException {
    public DataSetIllegalArgumentException(String message) {
        super(message);
    }
}
