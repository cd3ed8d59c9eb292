// Stand-in for the e-paper panel on the phone case, answering over NFC: tag() gives an NfcA tag
// whose transceive goes to answer(), which serves page reads and the framed requests of the app.
package panel;

import android.graphics.Bitmap;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import miriren.tnepd.ImageProcess.DitherPalette;
import miriren.tnepd.driver.bean.EPDInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import util.ByteUtil;

public class Panel {
    /** SN, ASCII from page 32 of the tag memory; its first two characters name the model. */
    public String sn = "2300000000000000001";
    /** Firmware flags of the version reply: bit0 BLE required, bit1 signal check valid. */
    public boolean ble = false;
    public boolean signalValid = true;
    /** Field signal and stored charge, 0..100; charge rises by chargeStep per status read. */
    public int signal = 80;
    public int charge = 100;
    public int chargeStep = 20;
    /** Hex; FD + these bytes is right. */
    public String password = "000000000000000000000000000000";
    /** Refresh polls answered 11 11 before 22 22. */
    public int refreshPolls = 2;
    /** Busy replies (00 01) each load or acknowledged data frame gets before it is taken. */
    public int busy = 0;
    /** 12 ASCII hex digits; FFFFFFFFFFFF means no BLE. */
    public String bleAddress = "FFFFFFFFFFFF";
    /** The tag is lost after this many exchanges; -1 never. */
    public int lostAfter = -1;
    /** Exchanges so far, and the code of the last image load (1 compressed, 0 raw). */
    public int exchanges;
    public int code;

    private int size, busied, polls;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private byte[] image = new byte[0];

    /** Answers one frame as the panel does; a BLE transport can pass the same bytes. */
    public synchronized byte[] answer(byte[] f) throws TagLostException {
        if (lostAfter >= 0 && exchanges >= lostAfter) {
            throw new TagLostException();
        }
        exchanges++;
        if (f[0] == 0x30) {
            // page read: 16 bytes from a 64-page memory, SN from page 32
            byte[] mem = new byte[256];
            byte[] s = sn.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(s, 0, mem, 128, Math.min(s.length, 128));
            byte[] r = new byte[16];
            for (int i = 0; i < 16; i++) {
                r[i] = mem[((f[1] & 0xff) * 4 + i) % 256];
            }
            return r;
        }
        byte[] b = body(Arrays.copyOfRange(f, 2, f.length));
        byte[] r = new byte[b.length + 2];
        r[0] = 0x5A;
        // same seq, sync, direction and extend 0
        r[1] = (byte) (f[1] & 0xF0);
        System.arraycopy(b, 0, r, 2, b.length);
        return r;
    }

    private byte[] body(byte[] b) {
        if (b[0] == (byte) 0xFD) {
            boolean ok = Arrays.equals(Arrays.copyOfRange(b, 1, b.length), ByteUtil.hexToBytes(password));
            return new byte[] {(byte) 0xFD, (byte) (ok ? 0x01 : 0xFD)};
        }
        byte[] ok = {0, 0};
        byte[] wait = {0, 1};
        switch ((b[0] & 0xff) << 8 | (b[1] & 0xff)) {
            case 0xCD02:
                return new byte[] {1, (byte) ((ble ? 1 : 0) | (signalValid ? 2 : 0))};
            case 0xCD01:
                byte[] r = {(byte) signal, (byte) charge};
                charge = Math.min(100, charge + chargeStep);
                return r;
            case 0xBCB0:
                return bleAddress.getBytes(StandardCharsets.US_ASCII);
            case 0xCD08:
                return polls-- > 0 ? new byte[] {0x11, 0x11} : new byte[] {0x22, 0x22};
            case 0xCD24:
                if (isBusy()) {
                    return wait;
                }
                size = (b[2] & 0xff) << 24 | (b[3] & 0xff) << 16 | (b[4] & 0xff) << 8 | (b[5] & 0xff);
                code = (b[6] & 0xff) << 8 | (b[7] & 0xff);
                rx.reset();
                polls = refreshPolls;
                return ok;
            case 0xCD05:
            case 0xCD14:
                if (isBusy()) {
                    return wait;
                }
                // falls through: acknowledged data frames
            case 0xCD04:
            case 0xCD84:
                rx.write(b, b[1] == 0x14 ? 5 : 3, b[2] & 0xff);
                if (size > 0 && rx.size() >= size) {
                    byte[] d = rx.toByteArray();
                    image = code == 1 ? unlz(d, size) : Arrays.copyOf(d, size);
                    size = 0;
                }
                return ok;
        }
        return new byte[0];
    }

    private boolean isBusy() {
        if (busied < busy) {
            busied++;
            return true;
        }
        busied = 0;
        return false;
    }

    /** FastLZ level 1 decoder. */
    static byte[] unlz(byte[] in, int n) {
        byte[] out = new byte[n * 4 + 300];
        int ip = 0, op = 0;
        while (ip < n) {
            if (op + 300 > out.length) {
                out = Arrays.copyOf(out, out.length * 2);
            }
            int c = in[ip++] & 0xff, len = c >> 5;
            if (len == 0) {
                // literal run of (c & 31) + 1 bytes
                for (len = (c & 31) + 1; len-- > 0; ) {
                    out[op++] = in[ip++];
                }
            } else {
                // match: len + 2 bytes (7: + extra byte) from offset + 1 back
                if (len == 7) {
                    len += in[ip++] & 0xff;
                }
                int ref = op - ((c & 31) << 8 | (in[ip++] & 0xff)) - 1;
                for (len += 2; len-- > 0; ) {
                    out[op++] = out[ref++];
                }
            }
        }
        return Arrays.copyOf(out, op);
    }

    /** The raw panel data of the last image received in full (decompressed). */
    public synchronized byte[] image() {
        return image;
    }

    /** What the panel shows: the colour ids of image() at the palette's bit width, as ARGB. */
    public Bitmap render(EPDInfo info, DitherPalette palette) {
        byte[] d = image();
        int bw = palette.getBitwidth();
        int[] px = new int[info.width * info.height];
        for (int i = 0; i < px.length; i++) {
            int bit = i * bw;
            int v = bit / 8 < d.length ? d[bit / 8] & 0xff : 0;
            px[i] = palette.getColorValue(v >> (8 - bw - bit % 8) & ((1 << bw) - 1));
        }
        return Bitmap.createBitmap(px, info.width, info.height, Bitmap.Config.ARGB_8888);
    }

    /** An NfcA tag (hidden constructor) talking to this panel, already connected for NfcA. */
    public Tag tag() {
        Bundle extras = new Bundle();
        extras.putShort("sak", (short) 0);
        extras.putByteArray("atqa", new byte[] {0x44, 0});
        Tag tag = new Tag(new byte[] {4, 1, 2, 3, 4, 5, 6}, new int[] {TagTechnology.NFC_A},
                new Bundle[] {extras}, 1, 0, new Service());
        tag.setConnectedTechnology(TagTechnology.NFC_A);
        return tag;
    }

    private class Service extends INfcTag.Stub {
        @Override
        public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
            try {
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
            } catch (TagLostException e) {
                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
            }
        }

        @Override
        public int connect(int handle, int tech) {
            return 0;
        }

        @Override
        public int reconnect(int handle) {
            return 0;
        }

        @Override
        public int[] getTechList(int handle) {
            return new int[] {TagTechnology.NFC_A};
        }

        @Override
        public boolean isNdef(int handle) {
            return false;
        }

        @Override
        public boolean isPresent(int handle) {
            return true;
        }

        @Override
        public NdefMessage ndefRead(int handle) {
            return null;
        }

        @Override
        public int ndefWrite(int handle, NdefMessage msg) {
            return 0;
        }

        @Override
        public int ndefMakeReadOnly(int handle) {
            return 0;
        }

        @Override
        public boolean ndefIsWritable(int handle) {
            return false;
        }

        @Override
        public int formatNdef(int handle, byte[] key) {
            return 0;
        }

        @Override
        public Tag rediscover(int handle) {
            return null;
        }

        @Override
        public int setTimeout(int tech, int timeout) {
            return 0;
        }

        @Override
        public int getTimeout(int tech) {
            return 0;
        }

        @Override
        public void resetTimeouts() {
        }

        @Override
        public boolean canMakeReadOnly(int ndefType) {
            return false;
        }

        @Override
        public int getMaxTransceiveLength(int tech) {
            return 253;
        }

        @Override
        public boolean getExtendedLengthApdusSupported() {
            return false;
        }

        @Override
        public boolean isTagUpToDate(long cookie) {
            return true;
        }
    }
}
