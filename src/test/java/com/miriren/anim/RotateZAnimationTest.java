/*
 * Checks that RotateZAnimation at full progress turns 90 degrees about the given pivot.
 */
package com.miriren.anim;

import static org.junit.Assert.*;

import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateZAnimationTest {
    @Test
    public void turnsAboutTheCentre() {
        Transformation t = new Transformation();
        new RotateZAnimation(0, 90, 10, 20).applyTransformation(1f, t);
        float[] p = {10, 20, 11, 20};
        t.getMatrix().mapPoints(p);
        // The pivot (10, 20) stays put and the point one unit to its right ends one unit below it,
        // a 90 degree turn in y-down screen coordinates.
        assertArrayEquals(new float[] {10, 20, 10, 21}, p, 1e-4f);
    }
}
