/*
 * Polls the device with a fixed request until it answers with a 12-character address, then
 * rewrites the address in reverse byte order with colons and stores it in macAddress. A reply of
 * twelve '0' characters means "not ready yet" and is retried after 200 ms. Twelve 'F' characters
 * means BLE is unavailable and raises BleUnableError. Other failed or unrecognized replies are
 * retried every 100 ms, and more than 20 of them raise CommonError.
 */
package task;

import android.os.SystemClock;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.BleUnableError;
import miriren.tnepd.driver.exception.CommonError;

import command.AnyResponseCommand;

import java.util.Arrays;

public class BleAddressTask extends DeviceTask {
    public final AnyResponseCommand requestFrame = new AnyResponseCommand(new byte[]{(byte) 0xBC, (byte) 0xB0});
    public String macAddress;

    public byte[] zeroAddress;
    public byte[] broadcastAddress;

    @Override
    public void prepare() {
        // Cleared so that a failed run never leaves an address from an earlier run.
        macAddress = null;
        // These are the ASCII bytes of the text, compared byte for byte with the raw reply.
        zeroAddress = "000000000000".getBytes();
        broadcastAddress = "FFFFFFFFFFFF".getBytes();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean execute() throws BleUnableError, CommonError {
        int initCount = 0;
        while (!isAborted()) {
            if (transfer(requestFrame)) {
                byte[] content = requestFrame.getResponse();
                if (Arrays.equals(content, zeroAddress)) {
                    // A not-ready reply lowers the count; failed or unrecognized replies count
                    // toward the limit of 20.
                    initCount--;
                    log("wait");
                    if (isAborted()) {
                        break;
                    }
                    SystemClock.sleep(200);
                    continue;
                } else if (Arrays.equals(content, broadcastAddress)) {
                    log("ble unavailable");
                    throw new BleUnableError("蓝牙不可用", "蓝牙不可用，请使用NFC发送图片", R.string.driver_err_ble_not_available);
                } else if (content.length == 12) {
                    String mac = new String(content);
                    // 按字节倒序并以冒号分隔
                    StringBuffer macBuffer = new StringBuffer();
                    for (int i = mac.length() - 2; i >= 0; i -= 2) {
                        macBuffer.append(i > 0 ? mac.substring(i, i + 2) + ":" : mac.substring(i, i + 2));
                    }
                    macAddress = macBuffer.toString();
                    log(macAddress);
                    break;
                }
            }
            // For example, 21 counted attempts with no intervening zero replies make the 21st
            // throw.
            if (++initCount > 20) {
                throw new CommonError("获取蓝牙地址失败", "获取蓝牙地址失败，请重试", R.string.driver_err_ble_init_address_get_fail);
            }
            if (isAborted()) {
                break;
            }
            SystemClock.sleep(100);
        }

        // Returns true after an address is found, unless the task was aborted.
        return !isAborted();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public BleAddressTask() {
        super("获取蓝牙地址");
    }
}
