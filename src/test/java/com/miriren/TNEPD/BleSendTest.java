/*
 * Robolectric tests for sending the preview to a panel over Bluetooth LE after an NFC tag touch.
 * Each test sets fields on the shared Panel, such as bleAddress, and builds a BlePanel around it.
 * It then calls touch, which enables NFC, sets vibrate mode, starts MainActivity, delivers a
 * tag-discovered intent and polls the TransDataDialog state text until it matches. Afterwards the
 * tests check BlePanel's frames list, the vibration length and the panel's image against the
 * on-screen preview.
 */
package com.miriren.TNEPD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.EPDs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import panel.BlePanel;
import panel.Panel;
import ui.TransDataDialog;

@RunWith(RobolectricTestRunner.class)
public class BleSendTest {
    /**
     * The dialog text both failure tests expect, noBleAddressFails and
     * noDeviceFoundFailsAfterScanTimeout.
     */
    private static final String FAILED = "请寻找最佳\n位置并重试";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Panel and
     * may change its fields before calling touch.
     */
    private final Panel panel = new Panel();

    /** Touches MainActivity with the panel's tag, then idles the main looper 200 ms a step until the dialog says text. */
    private MainActivity touch(String text) throws Exception {
        // Without NFC present and enabled, MainActivity shows its not-supported or settings alert,
        // as ChoosePictureTest checks, instead of handling the tag.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        panel.ble = true;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // the panel answers only once the dialog is up, as a real tag takes its time
        synchronized (panel) {
            c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, panel.tag()));
            // Up to 500 rounds of 10 ms real sleep, about 5 s, wait for the send dialog, idling
            // the looper each round so work posted from other threads reaches the UI.
            for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof TransDataDialog); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        // Reached once the lock is released, so the panel may now answer; the cast fails if the
        // send dialog never appeared.
        TextView state = ((TransDataDialog) ShadowDialog.getLatestDialog()).stateText;
        // Up to 1500 rounds, each moving the fake clock 200 ms, allow up to 300 s of simulated
        // time, well past the 15 s checked in noDeviceFoundFailsAfterScanTimeout; the 20 ms real
        // sleep lets background threads run.
        for (int i = 0; i < 1500 && !text.equals(state.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // If the loop ran out, this fails showing the last text the dialog had.
        assertEquals(text, state.getText().toString());
        return c.get();
    }

    /**
     * Copies all pixels row by row, with the width as stride, into one array so two bitmaps can be
     * compared with assertArrayEquals.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    @Test
    public void tagTouchSendsPictureOverBle() throws Exception {
        // Twelve hex digits with no separators, set before BlePanel is built because BlePanel
        // takes the address it finds at construction.
        panel.bleAddress = "112233445566";
        BlePanel ble = new BlePanel(panel);
        MainActivity main = touch("刷新已完成");
        assertEquals(1500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // At least one frame must have 0xCD at index 2 and 0x04 or 0x84 at index 3, the codes
        // CommandsTest shows for the two data streams, here two bytes later than in those frames.
        assertTrue(ble.frames.stream().anyMatch(f -> f[2] == (byte) 0xCD && (f[3] == 0x04 || f[3] == (byte) 0x84)));
        // WRITE_TYPE_DEFAULT asks for a write with response, as opposed to WRITE_TYPE_NO_RESPONSE.
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, ble.write.getWriteType());
        // what the panel shows, turned back to the preview's orientation, is the preview
        EPDInfo info = EPDs.getEPDInfo(ScreenType.E040A01_A0);
        Matrix turn = new Matrix();
        turn.setRotate(90);
        // Rotating the info.width by info.height render by 90 degrees gives a bitmap info.height
        // wide, the preview's size, so the two pixel arrays line up index for index.
        Bitmap shown = Bitmap.createBitmap(panel.render(info, info.palette.get(0)), 0, 0, info.width, info.height, turn, false);
        assertArrayEquals(pixels(shown), pixels(((BitmapDrawable) ((ImageView) main.findViewById(R.id.image)).getDrawable()).getBitmap()));
    }

    @Test
    public void noBleAddressFails() throws Exception {
        BlePanel ble = new BlePanel(panel); // at FF:FF:FF:FF:FF:FF, which the app must not use
        touch(FAILED);
        // Neither a frame nor a stored image may exist: the app must give up before writing
        // anything.
        assertTrue(ble.frames.isEmpty());
        assertEquals(0, panel.image().length);
    }

    @Test
    public void noDeviceFoundFailsAfterScanTimeout() throws Exception {
        panel.bleAddress = "112233445566";
        BlePanel ble = new BlePanel(panel);
        panel.bleAddress = "665544332211"; // the app now looks for another device
        // Under Robolectric's paused looper, uptimeMillis follows the fake clock that touch
        // advances by 200 ms per idleFor step, so this measures simulated time.
        long start = SystemClock.uptimeMillis();
        touch(FAILED);
        // At least 15000 ms must pass: the failure is expected only once the scan gives up, not at
        // once.
        assertTrue(SystemClock.uptimeMillis() - start >= 15000);
        assertTrue(ble.frames.isEmpty());
    }
}
