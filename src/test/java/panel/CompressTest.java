/*
 * Round-trips bytes through the native FcompressL1 and Panel.unlz, requiring an exact copy back
 * and the first compressed byte's top three bits to be clear.
 */
package panel;

import static org.junit.Assert.*;

import java.util.Random;

import miriren.tnepd.IMLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompressTest {
    private static int roundTrip(byte[] in) {
        // Leaves room for incompressible input: 5000 bytes get a 5378-byte buffer.
        byte[] out = new byte[in.length + in.length / 16 + 66];
        int n = IMLib.FcompressL1(in, out, in.length);
        assertEquals(0, out[0] & 0xE0);
        assertArrayEquals(in, Panel.unlz(out, n));
        return n;
    }

    @Test
    public void fcompressL1RoundTrips() {
        Random r = new Random(3);
        byte[] noise = new byte[5000];
        r.nextBytes(noise);
        assertTrue(roundTrip(noise) > 5000);
        // runs longer than one match, repeats near and beyond the 8192-byte window
        byte[] mixed = new byte[30000];
        for (int i = 0; i < mixed.length; i++) {
            // Past index 9000, each byte copies the one 8500 back, or 8100 back in alternate
            // 3000-byte blocks.
            mixed[i] = (byte) (i < 1000 ? 0x55 : i < 9000 ? r.nextInt(4) : mixed[i - 8500 + (i / 3000 % 2) * 400]);
        }
        assertTrue(roundTrip(mixed) < 30000);
        assertTrue(roundTrip(new byte[]{1, 2, 3, 1, 2, 3, 1, 2}) < 8);
        // A one-byte input must still round-trip.
        roundTrip(new byte[]{9});
    }
}
