package packet;

import miriren.tnepd.driver.exception.CantSyncError;
import miriren.tnepd.driver.exception.CantSyncSeqError;
import miriren.tnepd.driver.exception.PacketHeadByteError;
import miriren.tnepd.driver.exception.PacketLossError;
import miriren.tnepd.driver.exception.PwdVerifError;

import util.ByteUtil;
import util.Logger;

/**
 * Two-byte frame header: a fixed start byte 90 followed by one byte packing seq, sync, direction
 * and extend.
 */
public class HeadData {
    public int seq;
    public int sync = 0;
    public int direction = 0;
    public int extend = 0;

    /**
     * The type Builder.
     */
    public static class Builder {
        public int seq;
        public int sync = 0;
        public int direction = 0;
        public int extend = 0;

        /**
         * With direction builder.
         *
         * @param direction the direction
         * @return the builder
         */
        public Builder withDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /**
         * With extend builder.
         *
         * @param extend the extend
         * @return the builder
         */
        public Builder withExtend(int extend) {
            this.extend = extend;
            return this;
        }

        /**
         * With seq builder.
         *
         * @param seq the seq
         * @return the builder
         */
        public Builder withSeq(int seq) {
            this.seq = seq;
            return this;
        }

        /**
         * With sync builder.
         *
         * @param sync the sync
         * @return the builder
         */
        public Builder withSync(int sync) {
            this.sync = sync;
            return this;
        }

        /**
         * Build head data.
         *
         * @return the head data
         */
        public HeadData build() {
            HeadData headData = new HeadData();
            headData.seq = seq;
            headData.sync = sync;
            headData.direction = direction;
            headData.extend = extend;
            return headData;
        }
    }

    /**
     * Encode byte [ ].
     *
     * @param data the data
     * @return the byte [ ]
     */
    public byte[] encode(byte[] data) {
        // Logs the header fields and the full payload in hex on every encode.
        Logger.logInfoTagged("HeadData", "请求码解析 ：seq: " + seq + "   sync:" + sync + "    direction=" + direction + "    extend=" + extend + "   data: " + ByteUtil.bytesToHex(data));
        // Output is the payload with two header bytes in front, so a 3-byte payload encodes to 5
        // bytes.
        byte[] bytes = new byte[data.length + 2];
        bytes[0] = 90;
        // seq in bits 4-7, sync in bits 2-3, direction in bit 1, extend in bit 0
        bytes[1] = (byte) ((seq << 4) | (sync << 2) | (direction << 1) | extend);
        System.arraycopy(data, 0, bytes, 2, data.length);
        return bytes;
    }

    /**
     * Decode byte [ ].
     *
     * @param data the data
     * @return the byte [ ]
     * @throws CantSyncError        the cant sync error
     * @throws CantSyncSeqError     the cant sync seq error
     * @throws PacketHeadByteError  the packet head byte error
     * @throws PacketLossError      the packet loss error
     * @throws PwdVerifError the pwd verification error
     */
    public byte[] decode(byte[] data) throws CantSyncError, CantSyncSeqError, PacketHeadByteError, PacketLossError, PwdVerifError {
        // A null frame passes through as null without raising any protocol error.
        if (null == data) {
            return null;
        }

        // A frame too short for the two header bytes is a head byte error too.
        if (data.length < 2 || data[0] != 90) {
            throw new PacketHeadByteError();
        }
        byte head = data[1];
        // head is a signed byte, so the & 0x0f mask keeps a set top bit from sign-extending into
        // seq.
        int headSeq = (head >> 4) & 0x0f;
        int headSyncState = (head >> 2) & 0x03;
        int headDirection = (head >> 1) & 0x01;
        int headExtend = head & 0x01;
        // A 2-byte frame gives an empty result.
        byte[] result = new byte[data.length - 2];
        System.arraycopy(data, 2, result, 0, result.length);
        Logger.logInfoTagged("HeadData", "回应码解析 ：seq: " + headSeq + "   sync:" + headSyncState + "    direction=" + headDirection + "    extend=" + headExtend + "   result: " + ByteUtil.bytesToHex(result));
        // Checks run in a fixed order: sync state 1 fails first, then a seq mismatch, and only
        // then sync state 2.
        if (headSyncState == 1) {
            throw new CantSyncError();
        } else {
            if (headSeq != seq) {
                throw new CantSyncSeqError();
            } else if (headSyncState == 2) {
                throw new PacketLossError();
            }
        }
        // A reply body of exactly 0xfd 0xfd is reported as a password failure even when the header
        // is valid.
        if( result.length == 2 && result[0] == (byte)0xfd &&  result[1] == (byte)0xfd){
            throw new PwdVerifError();
        }
        return result;
    }

    /**
     * Next head head data.
     *
     * @return the head data
     */
    public HeadData nextHead() {
        // seq is a 4-bit counter and wraps 15 to 0, matching its nibble in the header byte.
        int nextSeq = this.seq + 1;
        if (nextSeq >= 16) {
            nextSeq = 0;
        }
        // The next header always starts with sync, direction and extend cleared.
        return new Builder()
                .withSeq(nextSeq)
                .withSync( 0)
                .withDirection( 0)
                .withExtend( 0)
                .build();
    }

    @Override
    public String toString()
    {
        return "HeadData{" +
                "seq=" + seq +
                ", sync=" + sync +
                ", direction=" + direction +
                ", extend=" + extend +
                '}';
    }
}
