/*
 * Sends one 8-byte frame: the header, a 32-bit big-endian size and a 16-bit code. After it, a
 * two-byte status reply is expected. A reply of 00 00 accepts. A reply of 00 01 waits 20 ms and
 * returns false. Anything else throws CommonError.
 */
package command;

import android.os.SystemClock;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.CommonError;

import util.ByteUtil;

public class LoadImageCommand extends NoReplyCommand {
    public byte[] header;
    public long elapsedMs = 0;
    public int size;
    public int code;

    public LoadImageCommand(int code, int size) {
        this.header = new byte[]{(byte) 0xcd, 36};
        this.code = code;
        this.size = size;

        // values above 15 bits are sent shifted right by 6 with the top bit set
        if (code > 32767) {
            // E.g. 40000 becomes 625 | 0x8000 = 0x8271, losing the low six bits.
            this.code = code >> 6 | 0x8000;
        }
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public boolean checkReply(byte[] bytes) throws CommonError {
        if (bytes.length == 2 && bytes[0] == 0x00) {
            if (bytes[1] == 0x00) {
                elapsedMs = 0;
                return true;
            } else if (bytes[1] == 0x01) {
                SystemClock.sleep(20);
                elapsedMs += 20;
                // The busy timer is cleared only by success or reset, so more than 250 consecutive
                // busy replies throw.
                if (elapsedMs > 5 * 1000) {
                    throw new CommonError("load image err -Retry exceeded limit", "压缩-重发超过次数 ", R.string.driver_err_common_suggest);
                }
                // No rollback is needed because the frame carries no offset.
                return false;
            }
        }
        throw new CommonError("load image err " + ByteUtil.bytesToHex(bytes), "压缩问题 " + ByteUtil.bytesToHex(bytes), R.string.driver_err_common_suggest);
    }

    @Override
    public byte[] nextFrame(int packageSize) {

        // Ignores packageSize and keeps no position, so every call returns the same bytes.
        byte[] packet = new byte[8];
        packet[0] = header[0];
        packet[1] = header[1];
        packet[2] = (byte) ((size >> 24) & 0xff);
        packet[3] = (byte) ((size >> 16) & 0xff);
        packet[4] = (byte) ((size >> 8) & 0xff);
        packet[5] = (byte) ((size >> 0) & 0xff);
        packet[6] = (byte) ((code >> 8) & 0xff);
        packet[7] = (byte) ((code >> 0) & 0xff);
        return packet;
    }


    @Override
    public void reset() {
        elapsedMs = 0;
    }
}
