/*
 * Checks HeadData's head bytes: encode puts 0x5A and a flags byte before the payload, and decode
 * checks and strips them. nextHead advances the seq, and each kind of bad head raises its own
 * exception.
 */
package packet;

import static org.junit.Assert.*;

import miriren.tnepd.driver.exception.CantSyncError;
import miriren.tnepd.driver.exception.CantSyncSeqError;
import miriren.tnepd.driver.exception.PacketHeadByteError;
import miriren.tnepd.driver.exception.PacketLossError;
import miriren.tnepd.driver.exception.PwdVerifError;

import org.junit.Test;

public class HeadDataTest {
    private static HeadData head(int seq, int sync) {
        return new HeadData.Builder().withSeq(seq).withSync(sync).build();
    }

    @Test
    public void encodeDecodeAndNext() throws Exception {
        // 0x94 is seq 9 in the high nibble (0x90) plus sync 1 as 0x04.
        assertArrayEquals(new byte[] {0x5A, (byte) 0x94, 1, 2}, head(9, 1).encode(new byte[] {1, 2}));
        // a seq with the top bit set still matches
        assertArrayEquals(new byte[] {7}, head(9, 0).decode(new byte[] {0x5A, (byte) 0x90, 7}));
        assertNull(head(0, 0).decode(null));
        // direction in bit 1, extend in bit 0
        assertEquals(0x12, new HeadData.Builder().withSeq(1).withDirection(1).build().encode(new byte[0])[1]);
        assertEquals(0x11, new HeadData.Builder().withSeq(1).withExtend(1).build().encode(new byte[0])[1]);
        HeadData next = head(15, 1).nextHead();
        // Seq 15 wraps to 0, and the next head drops sync.
        assertEquals(0, next.seq);
        assertEquals(0, next.sync);
        assertEquals(5, head(4, 0).nextHead().seq);
    }

    @Test
    public void decodeErrors() {
        HeadData h = head(3, 0);
        assertThrows(PacketHeadByteError.class, () -> h.decode(new byte[] {0x5B, 0x30}));
        // sync 1 is checked before the seq
        assertThrows(CantSyncError.class, () -> h.decode(new byte[] {0x5A, 0x44}));
        // With 0x08 set, a wrong seq 4 gives CantSyncSeqError, while the expected seq 3 in the
        // next case gives PacketLossError.
        assertThrows(CantSyncSeqError.class, () -> h.decode(new byte[] {0x5A, 0x48}));
        assertThrows(PacketLossError.class, () -> h.decode(new byte[] {0x5A, 0x38}));
        // A valid head followed by the payload 0xFD 0xFD signals a failed password check.
        assertThrows(PwdVerifError.class, () -> h.decode(new byte[] {0x5A, 0x30, (byte) 0xFD, (byte) 0xFD}));
    }
}
