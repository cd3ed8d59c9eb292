/*
 * Packs the bitmap into colour ids and compresses them when that makes them shorter. It polls the
 * status request until the charge byte reaches 100, then announces the image with a compression
 * flag and length and streams it with a command chosen by link kind and compression. Last, it
 * sends a sequence request with a 30-second limit. Progress values are 99 when waiting starts, 200
 * plus the charge while waiting, then 101 and finally 100. deviceInfo and the bitmap must be set
 * before execute.
 */
package task;

import android.graphics.Bitmap;
import android.os.SystemClock;

import miriren.tnepd.IMLib;
import miriren.tnepd.ImageProcess.DitherPalette;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.exception.CommonError;

import command.Commands;
import command.CompressCommand;
import command.CompressInitCommand;
import command.DataTransferCommand;
import command.LoadImageCommand;
import command.Protocol;
import command.ResponseCommand;
import command.TransmitCommand;

import listener.ProgressListener;

import transfer.BleTransfer;

import java.util.Arrays;

/**
 * Sends the picture: waits for the panel's charge, announces the image, streams it and waits for
 * the refresh to end.
 */
public class EpdDisplayTask extends DeviceTask {
    private ProgressListener progressListener;
    private Bitmap bitmap;

    public EpdDisplayTask(DeviceInfo deviceInfo) {
        super("发送图片");
        this.deviceInfo = deviceInfo;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    private void report(int progress) {
        ProgressListener l = progressListener;
        if (l != null) {
            l.onProgress(progress, 0);
        }
    }

    /**
     * Colour ids of the panel-native bitmap, row by row from the top left, most significant bits
     * first.
     */
    private byte[] pack() {
        EPDInfo epd = deviceInfo.epdInfo;
        int bits = epd.palette.get(0).getBitwidth();
        // One int per pixel of the panel-native size: 400 by 600 gives 240000 entries.
        int[] pixels = new int[epd.width * epd.height];
        bitmap.getPixels(pixels, 0, epd.width, 0, 0, epd.width, epd.height);
        // Rounds the bit count up to whole bytes. At 4 bits, 240000 pixels need 120000 bytes; 240
        // by 416 at 2 bits needs 24960.
        byte[] data = new byte[(pixels.length * bits + 7) / 8];
        for (int i = 0; i < pixels.length; i++) {
            int id = -1;
            for (DitherPalette p : epd.palette) {
                // Palettes are tried in order, with alpha masked off; the first one that knows the
                // colour supplies the id.
                if ((id = p.getColorID(pixels[i] & 0xFFFFFF)) != -1) {
                    break;
                }
            }
            int bit = i * bits;
            // With 2 bits, pixel 5 starts at bit 10, which is byte 1, and shifts by 8-2-2=4. Its
            // id therefore fills bits 5 and 4 of that byte.
            data[bit >> 3] |= (id & ((1 << bits) - 1)) << (8 - bits - (bit & 7));
        }
        return data;
    }

    @Override
    public boolean execute() throws CommonError {
        byte[] data = pack();
        // The output buffer holds the input size plus a sixteenth plus 66 bytes: 120000 bytes
        // gives 127566.
        byte[] out = new byte[data.length + data.length / 16 + 66];
        int length = IMLib.FcompressL1(data, out, data.length);
        // Compressed data is used only when it is strictly shorter. Otherwise the packed bytes go
        // out raw and the load command carries flag 0.
        boolean compressed = length < data.length;
        if (compressed) {
            data = Arrays.copyOf(out, length);
        }

        // Wait until the panel has stored enough charge for a refresh.
        boolean waiting = false;
        while (true) {
            // Cancellation is checked on every poll, so a long wait for charge can still be
            // stopped.
            if (cancelled.get() || !transfer(Commands.statusRequest)) {
                return false;
            }
            // Byte 1 of the status reply is read unsigned, so 0xC8 counts as 200 and passes the
            // check.
            int charge = ((ResponseCommand) Commands.statusRequest).getResponse()[1] & 0xff;
            if (charge >= 100) {
                break;
            }
            if (!waiting) {
                report(99);
                waiting = true;
            }
            report(200 + charge);
            SystemClock.sleep(200);
        }
        report(101);

        if (!transfer(new LoadImageCommand(compressed ? 1 : 0, data.length))) {
            return false;
        }
        // Over BLE the data goes as CompressCommand or DataTransferCommand. On any other link it
        // goes as CompressInitCommand or a TransmitCommand over the whole array.
        boolean ble = transferInterface instanceof BleTransfer;
        Protocol send;
        if (compressed) {
            CompressCommand c = ble ? new CompressCommand(data) : new CompressInitCommand(data);
            c.setListener(progressListener);
            send = c;
        } else if (ble) {
            DataTransferCommand c = new DataTransferCommand(data);
            c.setListener(progressListener);
            send = c;
        } else {
            TransmitCommand c = new TransmitCommand(data, 0, data.length);
            c.setListener(progressListener);
            send = c;
        }
        if (!transfer(send)) {
            return false;
        }

        // The panel answers 11 11 while refreshing and 22 22 once done.
        report(100);
        // The final sequence request is given 30000 ms.
        return transferWithTimeout(30 * 1000, Commands.sequenceRequestB);
    }
}
