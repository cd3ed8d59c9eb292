/*
 * Robolectric tests of MainActivity's response to an NFC tag from the shared Panel: reading a
 * phone-case SN to choose the screen type, and sending the preview through TransDataDialog. start
 * enables NFC and keeps the ActivityController so touch can deliver tag intents with newIntent and
 * tests can recreate the activity. readSn opens the SN dialog, sets panel.sn, touches and returns
 * the dialog hint. send pauses the Choreographer and touches while holding the panel's lock,
 * pressing back if asked. It then joins the threads the touch started before reading the dialog.
 * Tests change Panel fields such as password and lostAfter to force failures.
 */
package com.miriren.TNEPD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriren.TNEPD.viewmodel.MainModel;

import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.EPDs;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import panel.Panel;
import ui.TransDataDialog;

@RunWith(RobolectricTestRunner.class)
public class TagTouchTest {
    /**
     * The text both failures in sendFails expect, shown with the failed icon.
     */
    private static final String FAIL = "请寻找最佳\n位置并重试";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Panel panel = new Panel();
    /**
     * Set by start, which must run before touch, text, preview, readSn or send.
     */
    private ActivityController<MainActivity> ctl;

    private MainActivity start() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return ctl.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers the tag intent to the running activity through onNewIntent.
     */
    private void touch() {
        ctl.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, panel.tag()));
    }

    private String text(int id) {
        return ((TextView) ctl.get().findViewById(id)).getText().toString();
    }

    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) ctl.get().findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /** Opens the SN dialog, touches a tag with this SN and gives the dialog's text. */
    private String readSn(String sn) {
        ctl.get().findViewById(R.id.tv_recognize_model).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Set before the touch so the tag read carries this SN.
        panel.sn = sn;
        touch();
        idle();
        // The hint shows the SN that was read, or the scan_failed string when the read fails.
        return ((TextView) d.findViewById(R.id.tv_hint)).getText().toString();
    }

    /**
     * Touches the tag; the send thread ends before the main looper runs what it posted. With back,
     * the panel waits until back has landed on the send dialog.
     */
    private TransDataDialog send(boolean back) throws Exception {
        // else the looping animation moves the clock while idling
        ShadowChoreographer.setPaused(true);
        // Snapshot of live threads, so the ones started by the touch can be told apart and joined
        // below.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        // Without back the lock is released right after the touch, so the panel can answer at
        // once.
        synchronized (panel) {
            touch();
            if (back) {
                // Up to 500 tries of 10 ms wait for the send dialog before pressing back on it.
                for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof TransDataDialog); i++) {
                    idle();
                    Thread.sleep(10);
                }
                ShadowDialog.getLatestDialog().onBackPressed();
                idle();
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads started since the snapshot with the default Thread- name are joined,
            // each for at most 60 s.
            if (!old.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(60000);
            }
        }
        // Runs what the send thread posted, now that it has ended.
        idle();
        TransDataDialog d = (TransDataDialog) ShadowDialog.getLatestDialog();
        // With back the dialog must be closed; without it, it stays up showing the result.
        assertEquals(!back, d.isShowing());
        return d;
    }

    private void assertState(String text, int logo, TransDataDialog d) {
        assertEquals(text, d.stateText.getText().toString());
        // Constant states are compared because getDrawable returns a new drawable object each
        // call, while one resource shares its constant state.
        assertSame(ctl.get().getDrawable(logo).getConstantState(), d.stateLogo.getDrawable().getConstantState());
    }

    @Test
    public void recognizeModel() throws Exception {
        start();
        RecyclerView styles = ctl.get().findViewById(R.id.hscv_style);
        RecyclerView.Adapter<?> old = styles.getAdapter();
        assertEquals("4.0吋 四色屏", text(R.id.tv_screen_type));
        // The first two digits of the SN choose the model: 24 changes the type label, while 99 is
        // reported in a toast as unsupported and leaves the label as it was.
        assertEquals("2412345678901234567", readSn("2412345678901234567"));
        assertEquals("3.7吋 四色屏", text(R.id.tv_screen_type));
        // A new type brings a new style adapter, again with two styles, and a preview 240 pixels
        // wide.
        assertNotSame(old, styles.getAdapter());
        assertEquals(2, styles.getAdapter().getItemCount());
        assertEquals(240, preview().getWidth());
        assertEquals("9912345678901234567", readSn("9912345678901234567"));
        assertEquals("暂不支持该型号：99", ShadowToast.getTextOfLatestToast());
        assertEquals("3.7吋 四色屏", text(R.id.tv_screen_type));
        // With lostAfter 0 the read fails and the hint shows scan_failed; the -1 set below lets
        // the later send succeed.
        panel.lostAfter = 0;
        assertEquals(app.getString(R.string.scan_failed), readSn("2300000000000000000"));
        // recreated, the last read comes again with no read pending; the next touch sends
        panel.lostAfter = -1;
        ctl.recreate();
        idle();
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertState("刷新已完成", miriren.tnepd.R.drawable.ic_success, send(false));
    }

    @Test
    public void snRules() {
        // A bare MainModel with no activity; readPhoneCaseSN's outcome is read from its getters'
        // values after idling.
        MainModel m = new MainModel();
        // A panel whose every answer is four bytes of zero makes the SN read fail with the Failed
        // marker and a toast.
        m.readPhoneCaseSN(new Panel() {
            @Override
            public byte[] answer(byte[] f) {
                return new byte[4];
            }
        }.tag());
        idle();
        assertEquals("Failed", m.getSnRead().getValue());
        assertEquals("读取SN码失败", m.getToastMsg().getValue());
        panel.sn = "9912345678901234567";
        m.readPhoneCaseSN(panel.tag());
        idle();
        assertEquals(panel.sn, m.getSnRead().getValue());
        // An unsupported model sets the screen type to empty text and keeps the SN that was read.
        assertEquals("", m.getScreenTypeVal().getValue());
        assertEquals("暂不支持该型号：99", m.getToastMsg().getValue());
    }

    @Test
    public void sendPicture() throws Exception {
        start();
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        TransDataDialog d = send(false);
        assertEquals(1500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // the panel holds the preview turned by 270 degrees
        EPDInfo info = EPDs.getEPDInfo(ScreenType.E040A01_A0);
        // The preview is w = info.height wide and h = info.width tall; the panel's render is h
        // wide and w tall.
        int w = info.height, h = info.width;
        int[] pre = new int[w * h], shown = new int[w * h];
        preview().getPixels(pre, 0, w, 0, 0, w, h);
        panel.render(info, info.palette.get(0)).getPixels(shown, 0, h, 0, 0, h, w);
        for (int i = 0; i < shown.length; i++) {
            // Render pixel i sits at column i % h, row i / h and must equal the preview pixel at
            // row i % h, column w - 1 - i / h; for i = 0 that is the preview's top-right corner.
            assertEquals(pre[i % h * w + w - 1 - i / h], shown[i]);
        }
        assertState("刷新已完成", miriren.tnepd.R.drawable.ic_success, d);
    }

    @Test
    public void sendFails() throws Exception {
        start();
        String right = panel.password;
        // A password differing in its first two characters must make the send fail.
        panel.password = "11" + right.substring(2);
        assertState(FAIL, miriren.tnepd.R.drawable.ic_failed, send(false));
        // lost while the picture streams
        panel.password = right;
        // Set relative to panel.exchanges so the link drops 12 exchanges into this send.
        panel.lostAfter = panel.exchanges + 12;
        assertState(FAIL, miriren.tnepd.R.drawable.ic_failed, send(false));
        // Nothing is kept from the aborted stream.
        assertEquals(0, panel.image().length);
    }

    @Test
    public void backCancelsSend() throws Exception {
        start();
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        TransDataDialog d = send(true);
        // the send stopped: no result, no picture
        assertEquals("请勿拿开手机", d.stateText.getText().toString());
        assertEquals(View.INVISIBLE, d.stateLogo.getVisibility());
        assertEquals(0, panel.image().length);
        // A send after a cancelled one must still complete and store an image.
        assertState("刷新已完成", miriren.tnepd.R.drawable.ic_success, send(false));
        assertTrue(panel.image().length > 0);
    }
}
