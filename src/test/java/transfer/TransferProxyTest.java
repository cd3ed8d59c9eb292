/*
 * Tests TransferProxy.transferWithRetry over a scripted TransferInterface that records every sent
 * frame and takes the next queued reply. A queued IOException is thrown as is, and a byte array
 * becomes a reply frame. A first reply byte of 0 echoes the request's seq, 4 adds the sync bit and
 * 0x10 shifts the seq; in the script, a second byte of 0x22 passes and 0x11 is rejected.
 */
package transfer;

import static org.junit.Assert.*;

import miriren.tnepd.driver.exception.CommonError;

import command.ResponseCommand;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import packet.Frame;

@RunWith(RobolectricTestRunner.class)
public class TransferProxyTest {
  private final List<byte[]> sent = new ArrayList<>();
  private final Deque<Object> replies = new ArrayDeque<>();
  // echoes the request's head, xor the reply's first byte, before the rest of the reply
  private final TransferProxy proxy = new TransferProxy(new TransferInterface() {
    @Override
    public byte[] exchange(Frame frame) throws IOException {
      byte[] f = frame.toBytes();
      sent.add(f);
      Object r = replies.remove();
      if (r instanceof IOException) {
        throw (IOException) r;
      }
      byte[] b = (byte[]) r;
      byte[] o = new byte[b.length + 1];
      o[0] = 0x5A;
      // Keeps the request's seq nibble and drops its low flag bits before applying the XOR.
      o[1] = (byte) ((f[1] & 0xF0) ^ b[0]);
      System.arraycopy(b, 1, o, 2, b.length - 1);
      return o;
    }

    @Override
    public void reset() {
    }

    @Override
    public void close() {
    }
  });

  private void reply(int... b) {
    byte[] r = new byte[b.length];
    for (int i = 0; i < b.length; i++) {
      r[i] = (byte) b[i];
    }
    replies.add(r);
  }

  private static ResponseCommand cmd(int b) {
    return new ResponseCommand(new byte[] {(byte) b, 0}, new byte[] {0x22});
  }

  @Test
  public void retriesFromTheFirstProtocol() throws Exception {
    // a ok, b rejected; a out of sync; a and b ok
    reply(0, 0x22);
    reply(0, 0x11);
    reply(4, 0x22);
    reply(0, 0x22);
    reply(0, 0x22);
    assertTrue(proxy.transferWithRetry(3, 10, cmd(1), cmd(2)));
    int[] order = {1, 2, 1, 1, 2};
    for (int i = 0; i < 5; i++) {
      assertEquals(order[i], sent.get(i)[2]);
      // Byte 2 is the command id, and after any failure the run restarts from cmd(1). Byte 1 shows
      // seq 0 with sync (0x04) first, then seq 1 to 4 with no flags.
      assertEquals(i == 0 ? 0x04 : i << 4, sent.get(i)[1]);
    }
    reply(0, 0x11);
    reply(0, 0x11);
    assertFalse(proxy.transferWithRetry(2, 10, cmd(1)));
    // Two rejections use up both tries, adding two frames for seven in all.
    assertEquals(7, sent.size());
  }

  @Test
  public void errorsBecomeCommonError() {
    replies.add(new IOException("gone"));
    CommonError e = assertThrows(CommonError.class, () -> proxy.transferWithRetry(3, 10, cmd(1)));
    assertEquals("gone", e.message);
    // The IOException's message is kept, and a fixed tip is added.
    assertEquals("请移开手机重试", e.tip);
    // seq mismatch: no retry; the head moved on after the failed frame
    reply(0x10, 0x22);
    assertThrows(CommonError.class, () -> proxy.transferWithRetry(3, 10, cmd(1)));
    assertEquals(2, sent.size());
    assertEquals(0x10, sent.get(1)[1]);
  }
}
