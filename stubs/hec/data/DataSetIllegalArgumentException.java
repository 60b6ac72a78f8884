// Stand-in for the outside data library: an argument (parameter name, id...) that is not valid.
package hec.data;

public class DataSetIllegalArgumentException extends Exception {
    public DataSetIllegalArgumentException(String message) {
        super(message);
    }
}
