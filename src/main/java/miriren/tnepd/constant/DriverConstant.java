package miriren.tnepd.constant;

/**
 * Delays of the BLE link setup, in milliseconds.
 */
public abstract class DriverConstant {
    /**
     * Returned as int milliseconds: 300 here, 500 for getBleDelayDiscoverServer.
     */
    public static int getBleDelaySetPhy() {
        return 300;
    }

    public static int getBleDelayDiscoverServer() {
        return 500;
    }
}
