// Stand-in for the outside metadata library: vertical datum information missing or not readable.
package mil.army.usace.hec.metadata;

public class VerticalDatumException extends Exception {
    public VerticalDatumException(String message) {
        super(message);
    }
}
