/*
 * Streams a payload as frames of a two-byte header, a length byte and up to packageSize-3 payload
 * bytes, advancing sentOffset after each frame. No reply is awaited. checkReply turns true once
 * the offset reaches the payload end, and rollback steps back one frame so it can be resent.
 * Progress is reported to an optional listener only when the percent changes.
 */
package command;

import miriren.tnepd.driver.exception.CommonError;

import listener.ProgressListener;
import util.Logger;

public class CompressCommand extends NoReplyCommand {
    public final byte[] payload;
    public byte[] header;
    public int sentOffset = 0;
    public int lastPercent = 0;
    public ProgressListener listener;
    public int lastChunk = 0;

    public CompressCommand(byte[] payload) {
        this.sentOffset = 0;
        this.payload = payload;
        this.header = new byte[]{(byte) 0xcd, 4};
    }

    public CompressCommand(byte[] payload, byte[] header) {
        this.sentOffset = 0;
        this.payload = payload;
        this.header = header;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean expectsReply() {
        return false;
    }

    @Override
    public boolean checkReply(byte[] bytes) throws CommonError {
        return sentOffset >= payload.length;
    }

    @Override
    public byte[] nextFrame(int packageSize) {
        // Capped at 255 so the payload length always fits the length byte, e.g. packageSize 512
        // gives frames of 252 payload bytes.
        if (packageSize > 0xff) packageSize = 0xff;
        int length = packageSize - 3;
        length = Math.min(length, payload.length - sentOffset);
        byte[] packet = new byte[3 + length];
        packet[0] = header[0];
        packet[1] = header[1];
        packet[2] = (byte) length;
        System.arraycopy(payload, sentOffset, packet, 3, length);
        if (listener != null && payload.length > 0) {
            // Divides by five times the length, so progress from this command only reaches about
            // 20.
            int percent = 100 * sentOffset / (payload.length * 5);
            if (percent != lastPercent) {
                Logger.logDebug(sentOffset + " * 100 / " + payload.length + " : EPD.progress = " + percent);
                listener.onProgress(percent, 0);
                lastPercent = percent;
            }
        }
        sentOffset += length;
        // Remembered so rollback can step the offset back over this frame.
        lastChunk = length;
        return packet;
    }


    @Override
    public void reset() {
        sentOffset = 0;
    }

    public void rollback() {
        sentOffset -= lastChunk;
    }
}
