/*
 * Contract shared by the BLE and NFC transports: exchange one frame for its reply, reset, release.
 */
package transfer;

import miriren.tnepd.driver.exception.CancelError;

import java.io.IOException;
import packet.Frame;

public abstract class TransferInterface {
  public abstract byte[] exchange(Frame frame) throws CancelError, IOException;
  public abstract void reset();
  public abstract void close();
}
