/*
 * Checks that SPUtil's getters and setters round-trip strings, booleans, ints and longs through
 * SharedPreferences.
 */
package com.miriren.TNEPD.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {
    @Test
    public void roundTrips() {
        Context c = RuntimeEnvironment.getApplication();
        // An unset key gives null without a default, and the given default otherwise.
        assertNull(SPUtil.getString(c, "s"));
        assertEquals("d", SPUtil.getString(c, "s", "d"));
        assertTrue(SPUtil.getBoolean(c, SPUtil.KEY_FIRST_USE, true));
        SPUtil.putString(c, "s", "v");
        SPUtil.putBoolean(c, SPUtil.KEY_FIRST_USE, false);
        SPUtil.putInt(c, "i", 7);
        // 2^40 is beyond int range, so a store that truncated to int would fail the check.
        SPUtil.putLong(c, "l", 1L << 40);
        assertEquals("v", SPUtil.getString(c, "s"));
        assertFalse(SPUtil.getBoolean(c, SPUtil.KEY_FIRST_USE, true));
        assertEquals(7, SPUtil.getInt(c, "i", 0));
        assertEquals(Long.valueOf(1L << 40), SPUtil.getLong(c, "l", 0));
        // Values land in the private preferences file named neeonApp.
        assertEquals(7, c.getSharedPreferences("neeonApp", Context.MODE_PRIVATE).getInt("i", 0));
    }
}
