/*
 * Unit tests for the command classes. Each Protocol builds frames with nextFrame(maxLength) and
 * judges replies with checkReply, which returns true once the command is done. body checks a
 * frame's 0xCD header, code, length byte and 120-byte limit and strips the header, so the pieces
 * can be joined and compared with the 300-byte input. Tests cover streams needing no reply, acked
 * streams that resend on busy, DeviceResponseCommand's reply parsing and LoadImageCommand's frame
 * and busy limit.
 */
package command;

import static org.junit.Assert.*;

import miriren.tnepd.driver.exception.CommonError;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * Two-byte replies: {0, 0} acknowledges and {0, 1} reports busy; other values such as {1, 0}
     * or {0, 2} throw CommonError.
     */
    private static final byte[] ACK = {0, 0};
    private static final byte[] BUSY = {0, 1};
    /**
     * 300 bytes need three frames of at most 120 bytes, so the tests see a first, middle and last
     * piece.
     */
    private final byte[] data = new byte[300];

    {
        for (int i = 0; i < data.length; i++) {
            // Bytes count 0 to 255 and wrap, so a piece lost or sent twice shows up in the
            // comparison.
            data[i] = (byte) i;
        }
    }

    /** Header CD code, a length byte, then after skip bytes the data. */
    private static byte[] body(byte[] f, int code, int skip) {
        assertEquals(0xCD, f[0] & 0xff);
        assertEquals(code, f[1] & 0xff);
        // The length byte equals the bytes after skip, so a full 120-byte frame with 3 header
        // bytes carries 117.
        assertEquals(f.length - skip, f[2] & 0xff);
        assertTrue(f.length <= 120);
        return java.util.Arrays.copyOfRange(f, skip, f.length);
    }

    @Test
    public void streamsWithoutReply() throws Exception {
        Protocol[] ps = {new CompressCommand(data), new DataTransferCommand(data)};
        int[] codes = {0x04, 0x84};
        for (int k = 0; k < 2; k++) {
            assertFalse(ps[k].expectsReply());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            do {
                out.write(body(ps[k].nextFrame(120), codes[k], 3));
            } while (!ps[k].checkReply(new byte[0]));
            assertArrayEquals(data, out.toByteArray());
        }
    }

    @Test
    public void ackedStreamsResendOnBusy() throws Exception {
        Protocol[] ps = {new CompressInitCommand(data), new TransmitCommand(data, 0x1234, data.length)};
        int[] codes = {0x05, 0x14};
        int[] skip = {3, 5};
        for (int k = 0; k < 2; k++) {
            Protocol p = ps[k];
            assertTrue(p.expectsReply());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] f = p.nextFrame(120);
            if (k == 1) {
                // only the first frame carries the address word
                assertEquals(0x1234, (f[3] & 0xff) << 8 | f[4] & 0xff);
            }
            out.write(body(f, codes[k], skip[k]));
            // An ACK moves on to the next piece without ending the command.
            assertFalse(p.checkReply(ACK));
            f = p.nextFrame(120);
            assertFalse(p.checkReply(BUSY));
            // After BUSY the same frame comes again byte for byte.
            assertArrayEquals(f, p.nextFrame(120));
            out.write(body(f, codes[k], skip[k]));
            assertFalse(p.checkReply(ACK));
            out.write(body(p.nextFrame(120), codes[k], skip[k]));
            // Only the ACK for the third frame ends the command.
            assertTrue(p.checkReply(ACK));
            assertArrayEquals(data, out.toByteArray());
            // Any other reply throws CommonError, even after the last ACK.
            assertThrows(CommonError.class, () -> p.checkReply(new byte[] {1, 0}));
        }
    }

    @Test
    public void deviceResponseRejectsShortReplies() {
        DeviceResponseCommand c = new DeviceResponseCommand(new byte[] {1}, new byte[] {(byte) 0xCD, 1}, null, 0) {
            @Override
            public boolean checkPayload(byte[] payload, long timeoutMs) {
                return payload.length == 1;
            }
        };
        // a reply without the prefix hands what follows its length to checkPayload
        assertTrue(c.acceptResponse(new byte[] {0, 0, 7}));
        // A null reply and one too short to hold a length are refused.
        assertFalse(c.acceptResponse(null));
        assertFalse(c.acceptResponse(new byte[] {0}));
    }

    @Test
    public void loadImage() throws Exception {
        LoadImageCommand c = new LoadImageCommand(1, 70000);
        // The exact frame for arguments 1 and 70000, which is 0x11170; its low 16 bits appear as
        // 0x11, 0x70.
        assertArrayEquals(new byte[] {(byte) 0xCD, 0x24, 0, 1, 0x11, 0x70, 0, 1}, c.nextFrame(120));
        // code becomes 0x8400 when the first argument is 65536, one past the 16-bit range.
        assertEquals(0x8400, new LoadImageCommand(65536, 1).code);
        assertFalse(c.checkReply(BUSY));
        assertTrue(c.checkReply(ACK));
        assertThrows(CommonError.class, () -> c.checkReply(new byte[] {0, 2}));
        // busy for more than 5 s fails
        for (int i = 0; i < 250; i++) {
            assertFalse(c.checkReply(BUSY));
        }
        assertThrows(CommonError.class, () -> c.checkReply(BUSY));
    }
}
