/*
 * Checks DitherPalette lookups: colours given as 24-bit RGB come back from getPalette and
 * getColorValue with full alpha, while getColorID matches only the RGB form. Bit remapping
 * switches the bitwidth and the ids between the full and remapped sets.
 */
package miriren.tnepd.ImageProcess;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DitherPaletteTest {
    private static <T> ArrayList<T> list(T... v) {
        return new ArrayList<>(Arrays.asList(v));
    }

    @Test
    public void lookups() {
        DitherPalette p = new DitherPalette("x", list(0x000000, 0xFF0000, 0x00FF00), list(0, 3, 6), 4);
        // 0x000000 comes back as 0xFF000000: the palette stores each colour as opaque.
        assertArrayEquals(new int[]{0xFF000000, 0xFFFF0000, 0xFF00FF00}, p.getPalette());
        assertEquals(3, p.getColorID(0xFF0000));
        assertEquals(-1, p.getColorID(0xFFFF0000));
        assertEquals(-1, p.getColorID(0x123456));
        assertEquals(0xFF00FF00, p.getColorValue(6));
        assertEquals(-1, p.getColorValue(5));
        assertEquals(4, p.getBitwidth());
        assertFalse(p.isSupportBitRemap());
        assertNull(p.getRemappingData());
        // No weights were passed, so each colour gets weight 1.
        assertArrayEquals(new float[]{1, 1, 1}, p.getColorWeight(), 0);
        p.addColor(5, 0x0000FF);
        assertEquals(5, p.getColorID(0x0000FF));
        assertEquals(0xFF0000FF, p.getColorValue(5));
    }

    @Test
    public void bitRemap() {
        DitherPalette p = new DitherPalette("x", list(0x000000, 0xFFFFFF, 0xFF0000), list(0.5f, 2f, 1f),
                list(0, 1, 3), 4, list(0, 1, 2), 2, 1.5f);
        assertTrue(p.isSupportBitRemap());
        // Each entry packs id << 8 | remapped id, so 0x302 maps id 3 to 2; a 0 entry follows.
        assertArrayEquals(new int[]{0x000, 0x101, 0x302, 0}, p.getRemappingData());
        assertArrayEquals(new float[]{0.5f, 2f, 1f}, p.getColorWeight(), 0);
        assertEquals(3, p.getColorID(0xFF0000));
        p.enableBitRemap();
        assertEquals(2, p.getBitwidth());
        // With remapping on, red answers with its remapped id 2, and its full id 3 has no value
        // until remapping is turned off.
        assertEquals(2, p.getColorID(0xFF0000));
        assertEquals(0xFFFF0000, p.getColorValue(2));
        assertEquals(-1, p.getColorValue(3));
        p.disableBitRemap();
        assertEquals(4, p.getBitwidth());
        assertEquals(0xFFFF0000, p.getColorValue(3));
    }
}
