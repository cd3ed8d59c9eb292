/*
 * Wraps an NfcA tag as a transport: each frame's bytes go out through transceive, and the raw
 * reply comes back, with up to three attempts and a reconnect after a lost tag. The constructor
 * connects with a 50 ms timeout. close releases the tag and nulls nfc, after which exchanges end
 * in CancelError. operationCount paces the calls, and reset clears it after a 500 ms pause.
 */
package transfer;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcA;
import android.os.SystemClock;

import miriren.tnepd.driver.exception.CancelError;

import java.io.IOException;
import packet.Frame;
import util.Logger;

public class NfcTransfer extends TransferInterface {
  public NfcA nfc;
  public final String logTag = "EPDTransferInterfaceNfc";

  /**
   * Returns null instead of throwing when the tag is null or cannot be connected.
   */
  public static NfcTransfer open(Tag tag) {
    NfcTransfer instance = null;
    try {
      instance = new NfcTransfer(tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return instance;
  }

  @Override
  public void reset() {
    SystemClock.sleep(500);
    operationCount = 0;
  }

  /**
   * Counts successful transceives: calls 1 to 50 pause 10 ms, and the 51st pauses 100 ms and
   * restarts the count at 0.
   */
  public int operationCount = 0;

  public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  /**
   * Two uppercase digits per byte, high nibble first: -1 gives "FF", 10 gives "0A".
   */
  public static String toHex(byte[] input) {
    char[] digits = new char[input.length * 2];
    for (int i = 0; i < input.length; i++) {
      int n = input[i] & 0xFF;
      digits[i * 2] = HEX_DIGITS[n >>> 4];
      digits[i * 2 + 1] = HEX_DIGITS[n & 0x0F];
    }
    return new String(digits);
  }

  /**
   * Tries up to three times and reconnects after a lost tag. After every 50 exchanges it pauses
   * 100 ms, otherwise 10 ms. When the last attempt failed, its exception is rethrown unchecked.
   */
  public final byte[] transceiveWithRetry(byte[] req) {
    try {
      Throwable exception;
      byte[] result = null;
      int retryCount = 0;
      do {
        // Reset each round so only the last attempt's failure is thrown; a success on a later
        // round returns normally.
        exception = null;
        try {
          if (nfc == null)
            throw new CancelError();

          Logger.logInfoTagged("EPDTransferNfc", req.length + "-> " + toHex(req));
          result = nfc.transceive(req);
          Logger.logInfoTagged("EPDTransferNfc", result.length + "<- " + toHex(result));
          operationCount++;
          if (operationCount > 50) {
            SystemClock.sleep(100);
            operationCount = 0;
          } else {
            SystemClock.sleep(10);
          }

        } catch (TagLostException e) {
          // TagLostException is an IOException, so it has to be caught before the general handler;
          // after 500 ms a dropped tag is reconnected and given its 50 ms timeout again.
          exception = e;
          SystemClock.sleep(500);
          try {
            if (!nfc.isConnected()) {
              nfc.connect();
              nfc.setTimeout(50);
            }
          } catch (IOException ignored) {
          }

        } catch (IOException e) {
          exception = e;
        }
        retryCount++;
      } while (result == null && retryCount < 3);
      if (exception != null)
        Logger.logDebugTagged("EPDTransferInterfaceNfc", "ER " + exception.getMessage());
      if (exception != null)
        throw exception;
      return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so nothing is checked at run time; the declared return type lets the
    // caller write throw and satisfy the compiler.
    throw (T) thrown;
  }

  @Override
  public void close() {
    if (nfc != null) {
      try {
        nfc.close();
      } catch (Exception ignored) {
      }
    }
    operationCount = 0;
    nfc = null;
  }

  public final boolean open = true;



  public NfcTransfer(Tag tag) {
    operationCount = 0;
    if (tag == null)
      throw new NullPointerException("tag can't be null");
    // Only the first listed technology is checked; for anything other than NfcA the object is
    // built with nfc left null.
    String tech = tag.getTechList()[0];
    if (tech.equals("android.nfc.tech.NfcA")) {
      nfc = NfcA.get(tag);
      try {
        nfc.connect();
        nfc.setTimeout(50);
      } catch (IOException e) {
        e.printStackTrace();
        try {
          nfc.close();
        } catch (IOException ignored) {
        }
        nfc = null;
        throw new RuntimeException("can't open tag");
      }
    }

  }

  @Override
  public byte[] exchange(Frame frame) {
    return transceiveWithRetry(frame.toBytes());
  }
}
