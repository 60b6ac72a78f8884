// Stand-in for the outside metadata library: base of the data set errors.
package mil.army.usace.hec.metadata;

public class DataSetException extends Exception {
    public DataSetException(String message) {
        super(message);
    }
}
