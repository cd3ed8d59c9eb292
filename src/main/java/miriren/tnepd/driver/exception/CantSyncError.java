/*
 * An EPDException built with the fixed message "Device not in sync".
 */
package miriren.tnepd.driver.exception;

public class CantSyncError extends EPDException {
    public CantSyncError() {
        super("Device not in sync");
    }
}
