/*
 * Robolectric tests for the preview image and its adjustment controls on MainActivity at a fixed
 * 360 by 780 dp screen. start enables NFC, builds the activity and idles; preview reads the image
 * view's bitmap, checks it has the panel's real size and uses only colours from the given style's
 * palette, then returns its pixels. slidersAndResets moves each seek bar, checks its label and
 * that the preview changed, then resets it and expects the first image back. styles switches
 * between the two listed styles and checks selection and palette, including the return to the
 * first style on a new panel type.
 */
package com.miriren.TNEPD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.miriren.TNEPD.viewmodel.MainModel;

import java.util.HashSet;
import java.util.Set;

import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PreviewTest {
    /**
     * The panel type MainActivity starts with; preview checks size and palette against it.
     */
    private static final EPDInfo INFO = EPDs.getEPDInfo(ScreenType.E040A01_A0);

    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup before any test reads the image.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static int[] preview(MainActivity a, int style) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(INFO.getRealWidth(), b.getWidth());
        assertEquals(INFO.getRealHeight(), b.getHeight());
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Set<Integer> pal = new HashSet<>();
        // Every pixel must be one of the style's palette colours, so the preview is already
        // reduced to what the panel can show.
        for (int c : INFO.palette.get(style).getPalette()) pal.add(c);
        Set<Integer> seen = new HashSet<>();
        for (int c : px) seen.add(c);
        assertTrue(pal.containsAll(seen));
        // More than one colour keeps a blank image from passing the palette check.
        assertTrue(seen.size() > 1);
        return px;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void slidersAndResets() {
        MainActivity a = start();
        int[] initial = preview(a, 0);
        // Each row holds seek bar, label, reset button, label format, default value and the value
        // to move to; contrast goes from 50 to 90, shake from 70 to 0.
        int[][] rows = {
            {R.id.skb_contrast, R.id.tv_contrast, R.id.img_reset_contrast, R.string.contrast_ratio, 50, 90},
            {R.id.skb_luminance, R.id.tv_luminance, R.id.img_reset_luminance, R.string.luminance, 50, 80},
            {R.id.skb_density, R.id.tv_density, R.id.img_reset_density, R.string.dot_density, 3, 8},
            {R.id.skb_shake, R.id.tv_shake, R.id.img_reset_shake, R.string.shake, 70, 0}};
        for (int[] r : rows) {
            SeekBar bar = a.findViewById(r[0]);
            assertEquals(a.getString(r[3], r[4]), text(a, r[1]));
            bar.setProgress(r[5]);
            // setProgress from code makes no touch, so the listener's stop-tracking hook is called
            // by hand for the app to apply the value.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(a.getString(r[3], r[5]), text(a, r[1]));
            assertFalse(java.util.Arrays.equals(initial, preview(a, 0)));
            a.findViewById(r[2]).performClick();
            assertEquals(r[4], bar.getProgress());
            assertEquals(a.getString(r[3], r[4]), text(a, r[1]));
            // The reset must restore the exact initial pixels, so each row starts from the same
            // image as the first.
            assertArrayEquals(initial, preview(a, 0));
        }
    }

    @Test
    public void styles() {
        MainActivity a = start();
        RecyclerView list = a.findViewById(R.id.hscv_style);
        // This panel type offers exactly two styles.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_style);
        TextView second = list.getChildAt(1).findViewById(R.id.tv_style);
        assertEquals("标准", first.getText().toString());
        assertEquals("柔和", second.getText().toString());
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        second.performClick();
        // Runs what the click posted so the new palette and selection are applied before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        preview(a, 1);
        // Holders are fetched again by position, as the adapter may have rebound its items after
        // the click.
        RecyclerView.ViewHolder h0 = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder h1 = list.findViewHolderForAdapterPosition(1);
        assertFalse(h0.itemView.findViewById(R.id.tv_style).isSelected());
        assertTrue(h1.itemView.findViewById(R.id.tv_style).isSelected());
        // a new panel type starts again from its first style
        new ViewModelProvider(a).get(MainModel.class).getScreenTypeVal().setValue(ScreenType.E040A01_A0.getTypeName());
        preview(a, 0);
    }
}
