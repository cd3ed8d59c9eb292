/*
 * A CommonError subtype holding a message, an optional tip and a string resource id.
 */
package miriren.tnepd.driver.exception;

public class BleUnableError extends CommonError {
    public BleUnableError(String message, int stringId) {
        super(message, stringId);
    }

    public BleUnableError(String message, String tip, int stringId) {
        super(message, tip, stringId);
    }
}
