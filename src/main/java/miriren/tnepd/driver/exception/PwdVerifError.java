/*
 * An EPDException built with the fixed message "Password verification failed".
 */
package miriren.tnepd.driver.exception;

public class PwdVerifError extends EPDException {
    public PwdVerifError() {
        super("Password verification failed");
    }
}
