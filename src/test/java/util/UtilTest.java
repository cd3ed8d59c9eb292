/*
 * Checks ByteUtil's hex and 16-bit conversions, and JsonUtil filling a plain class's fields,
 * including a date given as text.
 */
package util;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class UtilTest {
    static class Bean {
        String name;
        int n;
        Date at;
    }

    @Test
    public void bytes() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, 0x7f}, ByteUtil.hexToBytes("0aFF7f"));
        // An odd digit count drops the last digit: "abc" gives only 0xab.
        assertArrayEquals(new byte[]{(byte) 0xab}, ByteUtil.hexToBytes("abc"));
        assertEquals("00ff7f10", ByteUtil.bytesToHex(new byte[]{0, -1, 0x7f, 0x10}));
        assertNull(ByteUtil.bytesToHex(null));
        // Both null and empty input give null, not an empty string.
        assertNull(ByteUtil.bytesToHex(new byte[0]));
        // Only the low 16 bits are kept, low byte first: 0x12345 gives 0x45, 0x23.
        assertArrayEquals(new byte[]{0x45, 0x23}, ByteUtil.shortToBytesLE(0x12345));
        // The result is unsigned: 0xff34 is 65332, not a negative number.
        assertEquals(0xff34, ByteUtil.bytesToShortLE(new byte[]{0x34, (byte) 0xff}));
        assertEquals(0xff34, ByteUtil.bytesToShortBE(new byte[]{(byte) 0xff, 0x34}));
    }

    @Test
    public void json() {
        Bean b = (Bean) JsonUtil.fromJson("{\"name\":\"a\",\"n\":3,\"at\":\"2020-01-02 03:04:05\"}", Bean.class);
        assertEquals("a", b.name);
        assertEquals(3, b.n);
        Calendar c = Calendar.getInstance();
        c.setTime(b.at);
        assertEquals(2020, c.get(Calendar.YEAR));
        assertEquals(2, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(3, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, c.get(Calendar.SECOND));
    }
}
