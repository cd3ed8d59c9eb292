package miriren.tnepd.driver.exception;

/**
 * Base of the driver's checked errors; message is kept as a field for the callers that read it.
 */
public class EPDException extends Exception {
    public String message;

    public EPDException(String message) {
        super(message);
        // Same text as getMessage, kept public for direct field reads.
        this.message = message;
    }
}
