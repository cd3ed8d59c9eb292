/*
 * Same framing as CompressCommand under a different header byte, but it waits for a status reply
 * after each frame. A reply of 00 00 clears the busy timer and finishes once the payload is sent.
 * A reply of 00 01 waits 20 ms and rolls back the last frame for resending. Any other reply throws
 * CommonError.
 */
package command;

import android.os.SystemClock;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.CommonError;

import util.ByteUtil;

public class CompressInitCommand extends CompressCommand {

    public long elapsedMs = 0;

    public CompressInitCommand(byte[] payload) {
        super(payload, new byte[]{(byte) 0xcd, 5});
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public boolean checkReply(byte[] bytes) throws CommonError {
        // Two- and six-byte replies are treated alike; only their first two bytes are read.
        if (bytes.length == 2 && bytes[0] == 0x00) {
            if (bytes[1] == 0x00) {
                elapsedMs = 0;
                return super.checkReply(bytes);
            } else if (bytes[1] == 0x01) {
                SystemClock.sleep(20);
                elapsedMs += 20;
                // Waits add up across consecutive busy replies, so the 251st in a row passes 5000
                // ms and throws.
                if (elapsedMs > 5 * 1000) {
                    throw new CommonError("compress err -Retry exceeded limit","压缩-重发超过次数 ",R.string.driver_err_common_suggest);
                }
                super.rollback();
                return false;
            }
        } else if (bytes.length == 6 && bytes[0] == 0x00) {
            if (bytes[1] == 0x00) {
                elapsedMs = 0;
                return super.checkReply(bytes);
            } else if (bytes[1] == 0x01) {
                SystemClock.sleep(20);
                elapsedMs += 20;
                if (elapsedMs > 5 * 1000) {
                    throw new CommonError("compress err -Retry exceeded limit","压缩-重发超过次数 ",R.string.driver_err_common_suggest);
                }
                super.rollback();
                return false;
            }
        }
        throw new CommonError("compress err " + ByteUtil.bytesToHex(bytes), "压缩问题 " + ByteUtil.bytesToHex(bytes),R.string.driver_err_common_suggest);
    }

    @Override
    public void reset() {
        super.reset();
        elapsedMs = 0;
    }
}
