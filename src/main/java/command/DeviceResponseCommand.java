/*
 * Lets a subclass accept replies that the inherited prefix match rejected. Such a reply, if at
 * least as long as the prefix, has its first prefix-length bytes dropped. The rest goes to
 * checkPayload together with the configured timeout, whose answer decides acceptance.
 */
package command;

import miriren.tnepd.driver.bean.DeviceInfo;

public abstract class DeviceResponseCommand extends ResponseCommand {
    public DeviceInfo device;
    public long timeoutMs;
    public byte[] prefix;
    public DeviceResponseCommand(byte[] bytes, byte[] suffix, DeviceInfo device, long timeoutMs) {
        super(bytes, suffix);
        // prefix and suffix name the same array, so the bytes stripped here are the ones
        // ResponseCommand matches.
        this.prefix = suffix;
        this.device = device;
        this.timeoutMs = timeoutMs;
    }

    public abstract boolean checkPayload(byte[] bytes, long timeoutMs);


    @Override
    public boolean acceptResponse(byte[] bytes) {
        boolean accepted = super.acceptResponse(bytes);
        int prefixLength = prefix == null ? 0 : prefix.length;
        // A null reply, or one shorter than the prefix, is rejected.
        if (!accepted && bytes != null && bytes.length >= prefixLength) {
            byte[] payload = new byte[bytes.length - prefixLength];
            System.arraycopy(bytes, prefixLength, payload, 0, payload.length);
            accepted = checkPayload(payload, timeoutMs);
        }
        return accepted;
    }
}
