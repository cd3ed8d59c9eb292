/*
 * Uploads a payload as frames of header, length byte, two address bytes and up to packageSize-5
 * data bytes, awaiting a two-byte status reply after each. The address word goes only in the first
 * frame; later frames send 0xff 0xff there. A reply of 00 00 clears the busy timer and finishes
 * once the payload is sent. A reply of 00 01 waits 20 ms and rolls back to resend the last frame,
 * and anything else throws CommonError. The constructors differ in how the address word is derived
 * and whether the payload is resized to length.
 */
package command;

import android.os.SystemClock;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.CommonError;

import java.util.Arrays;

import listener.ProgressListener;
import util.ByteUtil;
import util.Logger;

public class TransmitCommand extends NoReplyCommand {
    public final byte[] payload;
    public byte[] header = new byte[]{(byte) 0xcd, 20};
    public int sentOffset;
    /**
     * Held already encoded when the raw value exceeds 32767, and sent big-endian.
     */
    public int addressWord;
    public int lastPercent = 0;
    public long elapsedMs = 0;
    /**
     * Upper bound on accumulated busy waits; only the four-argument address constructor changes
     * it.
     */
    public long timeoutMs = 5 * 1000;
    public int lastChunk = 0;
    public ProgressListener listener;

    public TransmitCommand(byte[] payload, byte size, int length) {
        this.sentOffset = 0;
        this.payload = payload;
        // Rounds up to 1024-byte units, e.g. size 2 with length 1000 gives 1*2024/1024+1 = 2,
        // so addressWord is 2048.
        int bit = (size - 1) * (length + 1024) / 1024 + 1;
        this.addressWord = bit * 1024;
        // values above 15 bits are sent shifted right by 6 with the top bit set
        if (addressWord > 32767) {
            // E.g. 40960 becomes 640 | 0x8000 = 0x8280.
            addressWord = addressWord >> 6 | 0x8000;
        }
    }

    public TransmitCommand(byte[] payload, int addressWord, int length) {
        this.sentOffset = 0;
        // Pads or truncates the payload to length bytes.
        this.payload = Arrays.copyOf(payload, length);
        this.addressWord = addressWord;
        if (addressWord > 32767) {
            this.addressWord = addressWord >> 6 | 0x8000;
        }
    }


    /**
     * Same address rounding as the byte-size constructor, but with a caller-supplied header.
     */
    public TransmitCommand(byte[] payload, byte[] header, int size, int length) {
        this.sentOffset = 0;
        this.payload = payload;
        int bit = (size - 1) * (length + 1024) / 1024 + 1;
        this.addressWord = bit * 1024;
        if (addressWord > 32767) {
            addressWord = addressWord >> 6 | 0x8000;
        }
        this.header = header;
    }

    /**
     * In this constructor, timeoutMs sets the busy-retry limit used by checkReply.
     */
    public TransmitCommand(byte[] payload, int addressWord, int length, long timeoutMs) {
        this.sentOffset = 0;
        this.payload = Arrays.copyOf(payload, length);
        this.addressWord = addressWord;
        if (addressWord > 32767) {
            this.addressWord = addressWord >> 6 | 0x8000;
        }
        this.timeoutMs = timeoutMs;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public boolean checkReply(byte[] bytes) throws CommonError {
        // Only two-byte replies are valid; a longer reply throws even when it starts with zero.
        if (bytes.length == 2 && bytes[0] == 0x00) {
            if (bytes[1] == 0x00) {
                elapsedMs = 0;
                return sentOffset >= payload.length;
            } else if (bytes[1] == 0x01) {
                SystemClock.sleep(20);
                elapsedMs += 20;
                // With the default 5000 ms, the 251st consecutive busy reply throws.
                if (elapsedMs > timeoutMs) {
                    throw new CommonError("tx err -Retry exceeded limit", "数据-重发超过次数 ", R.string.driver_err_common_suggest);
                }
                // Steps back over the last frame so the next nextFrame resends it; if that was the
                // first frame, the offset returns to 0 and the address word is sent again.
                rollback();
                return false;
            }
        }
        throw new CommonError("tx err " + ByteUtil.bytesToHex(bytes),
                "数据传输问题 " + ByteUtil.bytesToHex(bytes), R.string.driver_err_common_suggest);
    }

    @Override
    public byte[] nextFrame(int packageSize) {
        if (packageSize > 0xff) packageSize = 0xff;
        // Five bytes go to header, length and address, e.g. packageSize 255 leaves 250 data bytes.
        int length = packageSize - 5;
        length = Math.min(length, payload.length - sentOffset);
        byte[] packet = new byte[5 + length];
        packet[0] = header[0];
        packet[1] = header[1];
        packet[2] = (byte) length;
        // only the first frame carries the address word
        if (sentOffset == 0) {
            packet[3] = (byte) ((addressWord >> 8) & 0xff);
            packet[4] = (byte) ((addressWord >> 0) & 0xff);
        } else {
            packet[3] = (byte) 0xff;
            packet[4] = (byte) 0xff;
        }
        System.arraycopy(payload, sentOffset, packet, 5, length);
        if (listener != null) {
            // An empty payload reports 100 on its first frame; otherwise the percent uses the
            // offset before this frame.
            int percent = payload.length == 0 ? 100 : (100 * sentOffset / payload.length);
            if (percent != lastPercent) {
                Logger.logDebug(sentOffset + " * 100 / " + payload.length + " : EPD.progress = " + percent);
                listener.onProgress(percent, 0);
                lastPercent = percent;
            }
        }
        sentOffset += length;
        lastChunk = length;
        return packet;
    }


    @Override
    public void reset() {
        sentOffset = 0;
        // Clearing elapsedMs gives a restarted transfer the full busy limit.
        elapsedMs = 0;
    }

    public void rollback() {
        sentOffset -= lastChunk;
    }
}
