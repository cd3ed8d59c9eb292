/*
 * An EPDException built with the fixed message "Bad packet head byte".
 */
package miriren.tnepd.driver.exception;

public class PacketHeadByteError extends EPDException {
    public PacketHeadByteError() {
        super("Bad packet head byte");
    }
}
