/*
 * Exercises the native IMLib.dither and BitmapCreator under Robolectric. dither runs IMLib.dither
 * in place on a copy, against a four-colour palette with unit weights. nearest finds the palette
 * colour at the smallest squared RGB distance and is the expected result when power is 0. create
 * renders a bitmap for a screen and appends its width and height to the pixels, so one array
 * comparison covers both size and content.
 */
package miriren.tnepd.ImageProcess;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

import miriren.tnepd.IMLib;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagingTest {
    private static final int[] PAL = {0xFF000000, 0xFFFFFFFF, 0xFFFFFF00, 0xFFFF0000};
    private static final float[] ONE = {1, 1, 1, 1};

    private static int[] dither(int[] px, int w, int bits, float power) {
        int[] out = px.clone();
        IMLib.dither(PAL, out, w, px.length / w, bits, 1, power, ONE, 1);
        return out;
    }

    private static int nearest(int c) {
        int best = 0;
        long bd = Long.MAX_VALUE;
        for (int p : PAL) {
            long d = 0;
            // s takes 0, 8 and 16, covering blue, green and red; alpha is ignored.
            for (int s = 0; s <= 16; s += 8) {
                long t = (c >> s & 255) - (p >> s & 255);
                d += t * t;
            }
            // Strict < keeps the earlier palette entry on a tie.
            if (d < bd) {
                bd = d;
                best = p;
            }
        }
        return best;
    }

    @Test
    public void ditherRules() {
        Random r = new Random(7);
        int[] noise = new int[40 * 30];
        for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | r.nextInt(0x1000000);
        // With 3 bits and power 1, every output pixel is one of the four palette colours.
        for (int c : dither(noise, 40, 3, 1)) assertTrue(c == PAL[0] || c == PAL[1] || c == PAL[2] || c == PAL[3]);
        int[] plain = dither(noise, 40, 8, 0);
        for (int i = 0; i < noise.length; i++) assertEquals(nearest(noise[i]), plain[i]);
        // dark greys 0..126: nearest is black; diffusion adds white; 1 bit cuts them all to 0
        int[] ramp = new int[64 * 16];
        // Column x gets grey x * 2; for example x = 5 gives 0x0A, copied into all three channels
        // as 0x0A0A0A.
        for (int i = 0; i < ramp.length; i++) ramp[i] = 0xFF000000 | (i % 64 * 2) * 0x010101;
        int[] black = new int[ramp.length];
        Arrays.fill(black, PAL[0]);
        assertArrayEquals(black, dither(ramp, 64, 8, 0));
        assertArrayEquals(black, dither(ramp, 64, 1, 1));
        int white = 0;
        for (int c : dither(ramp, 64, 8, 1)) if (c == PAL[1]) white++;
        // At least 129 of the 1024 pixels must turn white.
        assertTrue(white > ramp.length / 8);
    }

    private static int[] create(Bitmap src, EPDInfo info, int... v) {
        Bitmap b = BitmapCreator.createBitmap(src, info, v[0], v[1], v[2], v[3], 0);
        int[] px = new int[b.getWidth() * b.getHeight() + 2];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        px[px.length - 2] = b.getWidth();
        px[px.length - 1] = b.getHeight();
        return px;
    }

    @Test
    public void bitmapCreator() {
        int[] px = new int[60 * 90];
        // Red rises by 4 per column up to 236 and green by 2 per row up to 178, while blue stays
        // 0x60, so no two pixels are alike.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | (i % 60 * 4) << 16 | (i / 60 * 2) << 8 | 0x60;
        Bitmap src = Bitmap.createBitmap(px, 60, 90, Bitmap.Config.ARGB_8888);
        EPDInfo rot = EPDs.getEPDInfo(ScreenType.E040A01_A0);
        int[] out = create(src, rot, 70, 50, 50, 3);
        assertEquals(400, out[out.length - 2]);
        assertEquals(600, out[out.length - 1]);
        out = create(src, EPDs.getEPDInfo(ScreenType.YS4370JS0C2), 70, 50, 50, 3);
        assertEquals(240, out[out.length - 2]);
        assertEquals(416, out[out.length - 1]);
        // Bounds of -5 and 130 give the same pixels as 0 and 100, so values outside 0..100 are
        // clamped.
        assertArrayEquals(create(src, rot, 0, 100, 0, 100), create(src, rot, -5, 130, -5, 130));
        assertArrayEquals(create(src, rot, 100, 0, 100, 0), create(src, rot, 130, -5, 130, -5));
        assertFalse(Arrays.equals(create(src, rot, 0, 100, 0, 100), create(src, rot, 100, 0, 100, 0)));
    }
}
