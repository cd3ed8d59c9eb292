/*
 * An EPDException built with the fixed message "Packet lost" only.
 */
package miriren.tnepd.driver.exception;

public class PacketLossError extends EPDException {
    public PacketLossError() {
        super("Packet lost");
    }
}
