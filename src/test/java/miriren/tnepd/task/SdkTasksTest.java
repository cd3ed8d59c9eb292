/*
 * Drives SignalTask and EPDTask end to end against the simulated Panel, over its NFC tag and, in
 * two tests, over BLE. Rec turns each listener callback into a string in one shared log, so each
 * test asserts the exact order of events: progress as "#n", signal updates as "signal/charge", and
 * text messages as they are. The BLE tests run the task on a worker thread while the test thread
 * keeps advancing the main looper.
 */
package miriren.tnepd.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import miriren.tnepd.R;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.exception.EPDException;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.Boards;
import miriren.tnepd.entities.EPDs;
import miriren.tnepd.task.listener.EPDTaskListener;
import miriren.tnepd.task.listener.SignalTaskListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import panel.BlePanel;
import panel.Panel;

@RunWith(RobolectricTestRunner.class)
public class SdkTasksTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh panel and an
     * empty log.
     */
    private final Panel panel = new Panel();
    private final List<String> log = new ArrayList<>();

    private class Rec implements EPDTaskListener, SignalTaskListener {
        public void onStart() { log.add("start"); }
        public void onComplete() { log.add("complete"); }
        public void onSuccess() { log.add("success"); }
        public void onTextProgress(String msg) { log.add(msg); }
        public void onFail(EPDException e) { log.add("fail " + e); }
        public void onNumberProgress(int p) { log.add("#" + p); }
        public void onSignalUpdate(int signal, int charge) { log.add(signal + "/" + charge); }
    }

    @Test
    public void signalTask() {
        panel.signal = 55;
        panel.charge = 40;
        SignalTask t = new SignalTask(Boards.boardHardwareInfoTNEPDV3, EPDs.getEPDInfo(ScreenType.EL040));
        t.setListener(new Rec());
        t.start(panel.tag());
        // The expected log holds three signal updates, with signal 55 and charge stepping through
        // 40, 60 and 80 before success.
        assertEquals(Arrays.asList("start", "55/40", "55/60", "55/80", "success", "complete"), log);
    }

    @Test
    public void epdTaskProgress() {
        panel.signalValid = false;
        panel.charge = 40;
        panel.busy = 1;
        EPDInfo info = EPDs.getEPDInfo(ScreenType.YS4370JS0C2);
        // random palette colours do not compress: sent raw
        int[] colors = info.palette.get(0).getPalette();
        int[] px = new int[info.width * info.height];
        Random r = new Random(1);
        for (int i = 0; i < px.length; i++) {
            px[i] = colors[r.nextInt(colors.length)];
        }
        Bitmap b = Bitmap.createBitmap(px, info.width, info.height, Bitmap.Config.ARGB_8888);
        Context c = RuntimeEnvironment.getApplication();
        EPDTask t = new EPDTask(c);
        t.setListener(new Rec());
        t.setDeviceInfo(new DeviceInfo(Boards.boardHardwareInfoTNEPDV3, info)).setBitmap(b);
        t.start(panel.tag());
        String refresh = c.getString(R.string.driver_screen_refreshing), enough = c.getString(R.string.driver_energy_enough);
        // i, j and k mark #99, the energy-enough message and #100; the waiting phase must lie
        // between #99 and j.
        int i = log.indexOf("#99"), j = log.indexOf(enough), k = log.indexOf("#100"), last = 0;
        assertEquals(Arrays.asList("#99", "等待充电完成...", refresh + " 能量：40%", refresh + " 能量：60%",
                refresh + " 能量：80%", enough), log.subList(i, j + 1));
        // Between the energy message and #100, each number must exceed the one before it, starting
        // from 0.
        for (String s : log.subList(j + 1, k)) {
            if (s.startsWith("#")) {
                assertTrue(s, Integer.parseInt(s.substring(1)) > last);
                last = Integer.parseInt(s.substring(1));
            }
        }
        assertTrue(last > 90);
        assertEquals(Arrays.asList("#100", refresh, "success", "complete"), log.subList(k, log.size()));
        assertEquals(0, panel.code);
        assertTrue(panel.render(info, info.palette.get(0)).sameAs(b));
    }

    /** Runs t on a worker thread, as MainActivity does, while the main looper plays the BLE link. */
    private void runOverBle(EPDTask t) throws Exception {
        EPDInfo info = EPDs.getEPDInfo(ScreenType.YS4370JS0C2);
        // Cleared so that a second call must produce its own success.
        log.clear();
        t.setListener(new Rec());
        t.setDeviceInfo(new DeviceInfo(Boards.boardHardwareInfoTNEPDV3, info))
                .setBitmap(Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888));
        Thread w = new Thread(() -> t.start(panel.tag()));
        w.start();
        // Runs up to 1500 rounds, each moving main-looper time by 200 ms and sleeping 20 ms so the
        // worker can progress; the loop stops as soon as the worker ends.
        for (int i = 0; i < 1500 && w.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(log.toString(), log.contains("success"));
    }

    @Test
    public void epdTaskRunsAgainOverBle() throws Exception {
        panel.ble = true;
        panel.bleAddress = "112233445566";
        new BlePanel(panel);
        EPDTask t = new EPDTask(RuntimeEnvironment.getApplication());
        runOverBle(t);
        // The same task object must succeed on a second run.
        runOverBle(t);
    }

    @Test
    public void epdTaskOverBleBelowApi26() throws Exception {
        panel.ble = true;
        panel.bleAddress = "112233445566";
        new BlePanel(panel);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            runOverBle(new EPDTask(RuntimeEnvironment.getApplication()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
