package board;

/**
 * Reply to the version request: byte 0 the version, byte 1 the feature flags.
 */
public class BoardFirmwareInfo {
    public final byte[] reply;

    public BoardFirmwareInfo(byte[] versionReply) {
        // Keeps the array as passed; both flag getters need at least two bytes or they throw.
        this.reply = versionReply;
    }

    // bit0: the image goes over BLE
    public boolean isBleRequired() {
        return (reply[1] & 0x01) != 0;
    }

    // bit1: the board reports a usable field strength
    public boolean isSignalValid() {
        return (reply[1] & 0x02) != 0;
    }
}
