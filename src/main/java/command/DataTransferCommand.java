/*
 * Sends a payload as frames of a two-byte header, a length byte and up to packageSize-3 data bytes
 * without awaiting replies. An optional listener gets progress whenever the whole percent changes.
 * checkReply turns true once sentOffset reaches the payload length, and reset restarts from the
 * first byte.
 */
package command;

import listener.ProgressListener;
import util.Logger;

public class DataTransferCommand extends NoReplyCommand {
    public final byte[] payload;
    public byte[] header;
    public int sentOffset;
    public int lastPercent = 0;
    public ProgressListener listener;
    public int lastChunk = 0;

    public DataTransferCommand(byte[] payload) {
        this.sentOffset = 0;
        this.payload = payload;
        this.header = new byte[]{(byte) 0xcd, (byte) 0x84};
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean expectsReply() {
        return false;
    }

    @Override
    public boolean checkReply(byte[] bytes){
        return sentOffset >= payload.length;
    }

    @Override
    public byte[] nextFrame(int packageSize) {
        if (packageSize > 0xff) packageSize = 0xff;
        // Three bytes go to the header and length, e.g. packageSize 255 leaves 252 data bytes per
        // frame.
        int length = packageSize - 3;
        length = Math.min(length, payload.length - sentOffset);
        byte[] packet = new byte[3 + length];
        packet[0] = header[0];
        packet[1] = header[1];
        packet[2] = (byte) length;
        System.arraycopy(payload, sentOffset, packet, 3, length);
        if (listener != null && payload.length > 0) {
            // Uses the offset before this frame, e.g. 500 of 1000 bytes already sent gives 50.
            int percent = 100 * sentOffset / payload.length;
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
    }
}
