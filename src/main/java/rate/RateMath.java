/*
 * Battery and supply estimates that step a voltage sample by sample over an array of current
 * readings. They use capacitor-style energy 0.5·C·(V²−Vmin²) and charge-drain updates of the form
 * V −= I·dt/C. Every method is static and stateless, and they share only the margin constants.
 * Currents are divided by 1000 before use, and energies are scaled by 1000000 and the sampling
 * interval, then truncated to int. The adequacy checks return false at the first sample that falls
 * below the floor. The two limit calculators return the smallest per-sample energy when it is
 * positive, and otherwise a sum of the negative ones.
 */
package rate;

public abstract class RateMath {
    /* constants */
    private static final double MIN_BAT_VOLT = 0.1;//最小电压
    /**
     * Only 80% of cap is counted as usable in calcChargeLimit.
     */
    private static final double PSU_MARGIN = 0.8;//用电裕量
    /**
     * Scales both the sampled current and vEpsilon in calcChargeLimit, e.g. vEpsilon 7 becomes 8
     * after truncation.
     */
    private static final double MCU_MARGIN = 1.2;//用电裕量
    /**
     * Multiplies every sampled current in isSupplyAdequateDynamic before the bias is added.
     */
    private static final double VOLT_MARGIN = 1.1;

    /**
     * 计算最小剩余能量
     *
     * @param energyLimit      能量最大值
     * @param vLim             阈值电压
     * @param cap              电池容量
     * @param vMin             力竭电压
     * @param samplingInterval 采样间隔
     * @return 最小剩余能量
     */
    public static int calcEnergyLimit(double energyLimit, double vLim, double cap, double vMin, double samplingInterval) {
        int e;
        if (energyLimit < MIN_BAT_VOLT) {
            energyLimit = MIN_BAT_VOLT;
        }
        double k = 0.5 * cap;
        // The lower of vLim and the clamped energyLimit is the top voltage, and the else branch
        // covers equality. E.g. cap 2, vLim 3, energyLimit 4, vMin 1, interval 0.01 gives 1 × (9 −
        // 1) × 1000000 × 0.01 = 80000.
        if (vLim < energyLimit) {
            // If the chosen top voltage is below vMin, the result is negative.
            e = (int) (k * (vLim * vLim - vMin * vMin) * 1000000.0 * samplingInterval);
        } else {
            e = (int) (k * (energyLimit * energyLimit - vMin * vMin) * 1000000.0 * samplingInterval);
        }

        return e;
    }

    /**
     * Same walk as isSupplyAdequate, but each step's drain is the margined current plus iBias,
     * times 3.3, divided by rInternal and by the present voltage, with rExternal added. For
     * positive inputs, the drain therefore grows as the voltage falls. No internal-resistance drop
     * is applied in the check.
     */
    public static boolean isSupplyAdequateDynamic(double[] currentArray, double vReq, double cap, double v0, double vMin,
                                           double rInternal, double iBias, double rExternal,
                                           double samplingInterval, long delay) {
        int size = currentArray.length;
        // 起始电压取两者中较小的一个
        if (!(vReq > v0)) {
            v0 = vReq;
        }
        // Only 90% of cap is counted as usable.
        double k = 0.9 * cap;
        // The delay is divided by 1000 and by the sampling interval to get the first sample used,
        // e.g. delay 500 with interval 0.1 skips 5 samples. If this index reaches the array
        // length, no sample is checked and the method returns true.
        int begin_index = (int) (delay / 1000.0 / samplingInterval);
        double v1 = v0;
        for (int i = begin_index; i < size; i++) {
            double current = currentArray[i];
            double i0 = VOLT_MARGIN * current / 1000.0 + iBias;

            double v = i0 * 3.3 / rInternal / v1 + rExternal;

            v1 = v1 - v * samplingInterval / k;
            if (v1 < vMin) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断稳定供电能力
     *
     * @param currentArray     电流数组
     * @param vReq             门限电压（泄放电压）
     * @param cap              电池容量
     * @param v0               起始能量对应的电压
     * @param vMin             力竭电压
     * @param rInternal        内阻
     * @param iBias            偏置电流（内部损耗）
     * @param samplingInterval 采样间隔
     * @param delay            延迟时间
     * @return true for adequate, false for not.
     */
    public static boolean isSupplyAdequate(double[] currentArray, double vReq, double cap, double v0, double vMin,
                                    double rInternal, double iBias, double samplingInterval, long delay) {
        int size = currentArray.length;
        // 起始电压取两者中较小的一个
        if (!(vReq > v0)) {
            v0 = vReq;
        }
        double k = 0.9 * cap;
        int begin_index = (int) (delay / 1000.0 / samplingInterval);
        double v1 = v0;
        for (int i = begin_index; i < size; i++) {
            double current = currentArray[i];
            // Unlike the dynamic variant, no margin is applied to the current.
            double i0 = current / 1000.0 + iBias;
            // E.g. i0 0.5, interval 0.1 and cap 10 (k 9) lower v1 by about 0.0056 per sample.
            double v = i0 * samplingInterval / k;
            v1 = v1 - v;
            // The current drops i0 * rInternal more across the internal resistance.
            if (v1 - i0 * rInternal < vMin) {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算放电能量
     *
     * @param currentArray     电流数组
     * @param vReq             需求电压
     * @param vMax             最大电压
     * @param vStart           初始电压
     * @param vEpsilon         阈值电压
     * @param cap              电池容量
     * @param vMin             力竭电压
     * @param rInternal        内阻（未使用）
     * @param iBiasTotal       总偏置电流
     * @param iRsi             内阻电流
     * @param samplingInterval 采样间隔
     * @return 放电能量
     */

    public static int calcDischargeLimit(double[] currentArray, double vReq, double vMax, double vStart, int vEpsilon,
                                  double cap, double vMin, double rInternal, double iBiasTotal, double iRsi,
                                  double samplingInterval) {
        int size = currentArray.length;
        double[] v0Array = new double[size];
        double[] vArray = new double[size];
        int[] eArray = new int[size];
        double vthre_lim = MIN_BAT_VOLT;
        // vthre_lim becomes vReq, or stays at MIN_BAT_VOLT when vReq is below it.
        if (!(vReq < vthre_lim)) {
            vthre_lim = vReq;
        }
        double v0 = vStart;
        for (int i = 0; i < size; i++) {
            double tmpCurrent = currentArray[i];
            double iRoad = tmpCurrent / 1000.0;
            double i_total = iRoad + iRsi + iBiasTotal;
            // A rate that pulls v0 toward vthre_lim, scaled by 1/vEpsilon, minus the total draw.
            // The subtraction is done in double, so the int vEpsilon does not cause integer
            // division.
            double v = (vthre_lim - v0) / vEpsilon - i_total;

            v0Array[i] = v0;
            vArray[i] = v;
            // E.g. vthre_lim 3, v0 2, vEpsilon 10, i_total 0.05, interval 0.1 and cap 1 give v =
            // 0.05, so v0 rises to 2.005.
            v0 = v0 + v * samplingInterval / cap;

            // These clamps keep v0 between 0 and the smaller of vthre_lim and vMax.
            if (v0 < 0.0) {
                v0 = 0.0;
            }
            if (v0 > vthre_lim) {
                v0 = vthre_lim;
            }
            if (v0 > vMax) {
                v0 = vMax;
            }
            // The energy is negative whenever the clamped v0 is below vMin.
            eArray[i] = (int) (0.5 * cap * (v0 * v0 - vMin * vMin) * 1000000.0 * samplingInterval);

        }

        int sum = 0;
        // Minimum over every sample. An empty array throws at eArray[0].
        int total = eArray[0];
        for (int anEArray : eArray) {
            if (total > anEArray) {

                total = anEArray;
            }
        }
        // A positive minimum means every sample's energy was positive, and that minimum is
        // returned.
        if (total > 0) {
            return total;
        }

        // Otherwise the negative energies are summed from index 10 on, so the first ten samples
        // are left out. With 10 samples or fewer, the result is 0.
        for (int i = 10; i < eArray.length; i++) {
            if (eArray[i] < 0) {
                sum += eArray[i];
            }
        }
        total = sum;
        return total;


    }

    /**
     * 计算稳定供电下的最大放电能量
     *
     * @param currentArray     电流数组
     * @param vReq             需求电压
     * @param vMax             最大电压
     * @param vStart           初始电压
     * @param vEpsilon         阈值电压
     * @param cap              电池容量
     * @param vMin             力竭电压
     * @param rInternal        内阻
     * @param iBias            偏置电流
     * @param iRsi             内阻电流
     * @param samplingInterval 采样间隔
     * @return 最大放电能量
     */
    public static int calcChargeLimit(double[] currentArray, double vReq, double vMax, double vStart, int vEpsilon,
                               double cap, double vMin, double rInternal, double iBias, double iRsi,
                               double samplingInterval) {
        int size = currentArray.length;
        double[] v0Array = new double[size];
        double[] vArray = new double[size];
        int[] eArray = new int[size];
        double vthre_lim = MIN_BAT_VOLT;
        if (!(vReq < vthre_lim)) {
            vthre_lim = vReq;
        }
        double k = PSU_MARGIN * cap;
        int num_vep = (int) (vEpsilon * MCU_MARGIN);
        double v0 = vStart;
        for (int i = 0; i < size; i++) {
            double currentI = currentArray[i];
            double iRoad = MCU_MARGIN * currentI / 1000.0;
            // The draw is the margined current plus iBias, times 3.3 over rInternal. Dividing it
            // by v0 on the next line gives the charge current at the present voltage.
            double i_total = (iRoad + iBias) * 3.3 / rInternal;
            double i_chg = i_total / v0;
            double i_p1_min = (vthre_lim - v0) / num_vep;
            // This is negative only when v0 is above vthre_lim, which can happen just at the
            // start, since v0 is clamped to at most vthre_lim afterwards.
            if (i_p1_min < 0) {
                i_p1_min = 0.0;
            }
            double i_p1 = i_p1_min - i_chg - iRsi;

            v0Array[i] = v0;
            vArray[i] = i_p1;
            v0 = v0 + i_p1 * samplingInterval / k;

            if (v0 > vthre_lim) {
                v0 = vthre_lim;
            }
            if (v0 > vMax) {
                v0 = vMax;
            }
            // 低于力竭电压时记为负能量，并将电压钳位到力竭电压
            if (v0 < vMin) {
                // The negative value is based on the draw, not on a voltage energy, e.g. i_total
                // 0.2 with interval 0.1 gives −20000.
                eArray[i] = -(int) (i_total * 1000000.0 * samplingInterval);
                v0 = vMin;
            } else {
                eArray[i] = (int) (0.5 * k * (v0 * v0 - vMin * vMin) * 1000000.0 * samplingInterval);
            }

        }
        // Minimum over eArray[0] and indices 10 onward, so samples 1 to 9 are skipped here. The
        // negative sum below covers every sample.
        int total = eArray[0];
        for (int i = 10; i < size; i++) {
            int disEnergy = eArray[i];
            if (total > disEnergy) {
                total = disEnergy;
            }
        }
        if (total > 0) {
            return total;
        }
        total = 0;
        for (int energy : eArray) {
            if (energy < 0) {
                total += energy;
            }
        }

        return total;
    }

    /**
     * 计算总电量
     *
     * @param currentArray     电流数组
     * @param rInternal        内阻
     * @param iInternal        内部电流
     * @param samplingInterval 采样间隔
     * @return 总电量
     */
    public static int calcTotalCharge(double[] currentArray, double rInternal, double iInternal, double samplingInterval) {
        // Adds (current/1000 + iInternal) × 3.3 / rInternal × 1000000 × interval over every
        // sample, then returns it negated and truncated. An empty array gives 0, and one sample of
        // 100 with iInternal 0, rInternal 1 and interval 0.01 gives about −3300.
        double totalCharge = 0;
        for (double i : currentArray) {
            double currentI = i / 1000.0;
            double v1 = currentI + iInternal;

            double v2 = v1 * 3.3 / rInternal;
            double charge = v2 * 1000000.0 * samplingInterval;
            totalCharge += charge;
        }
        return (int) -totalCharge;
    }
}
