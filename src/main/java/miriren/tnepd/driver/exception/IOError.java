/*
 * An EPDException built with the fixed message "I/O error" only.
 */
package miriren.tnepd.driver.exception;

public class IOError extends EPDException {
    public IOError() {
        super("I/O error");
    }
}
