/*
 * An EPDException built with the fixed message "Cancelled" and nothing else.
 */
package miriren.tnepd.driver.exception;

public class CancelError extends EPDException {
    public CancelError() {
        super("Cancelled");
    }
}
