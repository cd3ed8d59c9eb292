/*
 * An EPDException built with the fixed message "Sequence number mismatch".
 */
package miriren.tnepd.driver.exception;

public class CantSyncSeqError extends EPDException {
    public CantSyncSeqError() {
        super("Sequence number mismatch");
    }
}
