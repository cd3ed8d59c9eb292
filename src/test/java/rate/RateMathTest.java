/*
 * Pins RateMath's energy, supply, discharge and charge calculations to hand-worked results, with
 * one assertion per case.
 */
package rate;

import static org.junit.Assert.*;
import static rate.RateMath.*;

import org.junit.Test;

public class RateMathTest {
    private static final double[] ZERO12 = new double[12];

    @Test
    public void energyLimit() {
        // 0.5 * cap * (v^2 - vMin^2) * 1e6 * interval, v = min(vLim, energyLimit >= 0.1)
        assertEquals(8000000, calcEnergyLimit(5, 3, 2, 1, 1));
        // v = min(3, 2) = 2, so 0.5 * 2 * (4 - 1) * 1e6 = 3000000.
        assertEquals(3000000, calcEnergyLimit(2, 3, 2, 1, 1));
        // 0.05 rises to the 0.1 floor and vMin is 0, so 0.5 * 2 * 0.01 * 1e6 = 10000.
        assertEquals(10000, calcEnergyLimit(0.05, 3, 2, 0, 1));
    }

    @Test
    public void supply() {
        double[] amps = {1000, 1000, 1000};
        // v0 = min(3, 5); each step drops (1 + iBias) * 0.5 / 0.9
        assertFalse(isSupplyAdequate(amps, 3, 1, 5, 1.5, 0, 0, 0.5, 0));
        // Only the last argument differs from the case above, 1000 instead of 0, and the answer
        // flips to true.
        assertTrue(isSupplyAdequate(amps, 3, 1, 5, 1.5, 0, 0, 0.5, 1000));
        // 100 mA: 3 - 0.056, less 0.1 V per ohm of rInternal
        assertTrue(isSupplyAdequate(new double[]{100}, 3, 1, 5, 1.5, 10, 0, 0.5, 0));
        assertFalse(isSupplyAdequate(new double[]{100}, 3, 1, 5, 1.5, 20, 0, 0.5, 0));
        // drop = (1.1 * I + iBias) * 3.3 / rInternal / v + rExternal: 2 -> 1.5 -> 0.83
        double[] two = {0, 0};
        assertFalse(isSupplyAdequateDynamic(two, 2, 1, 4, 1, 3.3, 1, 0, 0.9, 0));
        // The same two samples pass once the last argument is 900 instead of 0.
        assertTrue(isSupplyAdequateDynamic(two, 2, 1, 4, 1, 3.3, 1, 0, 0.9, 900));
        assertFalse(isSupplyAdequateDynamic(new double[]{0}, 2, 1, 4, 1.2, 3.3, 1, 0.5, 0.9, 0));
        assertFalse(isSupplyAdequateDynamic(new double[]{1000}, 2, 1, 4, 1.47, 3.3, 0, 0, 0.9, 0));
    }

    @Test
    public void limits() {
        // v: 2 -> 1 -> 2; energies 375000, 1875000; minimum positive
        assertEquals(375000, calcDischargeLimit(new double[]{1000, 0}, 2, 5, 2, 1, 1, 0.5, 0, 0, 0, 1));
        // v held at vMax 1.5: 0.5 * (2.25 - 0.25) * 1e6
        assertEquals(1000000, calcDischargeLimit(new double[]{0}, 2, 1.5, 1, 1, 1, 0.5, 0, 0, 0, 1));
        // every sample -375000, only indexes 10 and 11 summed
        assertEquals(-750000, calcDischargeLimit(ZERO12, 0.5, 5, 0.5, 1, 1, 1, 0, 0, 0, 1));
        // idle sample: 0.5 * 0.8 * (4 - 2.25) * 1e6 * 0.8; 1 A: v 2 -> 1.4 < 1.5, -(1.2 * 1e6 * 0.8)
        assertEquals(560000, calcChargeLimit(new double[]{0, 1000}, 2, 5, 2, 5, 1, 1.5, 3.3, 0, 0, 0.8));
        assertEquals(-960000, calcChargeLimit(new double[]{1000}, 2, 5, 2, 5, 1, 1.5, 3.3, 0, 0, 0.8));
        double[] late = new double[12];
        late[11] = 1000;
        // A 1 A draw only at index 11 gives the same -960000 as a lone sample.
        assertEquals(-960000, calcChargeLimit(late, 2, 5, 2, 5, 1, 1.5, 3.3, 0, 0, 0.8));
        // Positive currents give a negative total, and a negative current gives a positive one.
        assertEquals(-3000000, calcTotalCharge(new double[]{1000, 2000}, 3.3, 0, 1));
        assertEquals(825000, calcTotalCharge(new double[]{-1000}, 1, 0, 0.25));
    }
}
