package task;

import miriren.tnepd.driver.bean.DeviceInfo;

/**
 * A step that needs to know the board and panel.
 */
public abstract class DeviceTask extends AbsTask {
    protected DeviceInfo deviceInfo;

    public DeviceTask(String name) {
        super(name);
    }

    /**
     * Must be set before execute; subclasses read deviceInfo directly.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
