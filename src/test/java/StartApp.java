/*
 * Runs the app under Robolectric on a 360 by 780 dp screen. NFC is made present and enabled, the
 * splash opens with its agreement dialog, and the agree button is clicked. The activity the splash
 * started is then built as the main screen. save draws each state into a PNG under
 * target/screenshots and prints its path.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import com.miriren.TNEPD.MainActivity;
import com.miriren.TNEPD.R;
import com.miriren.TNEPD.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would: the splash with the agreement, accept, then the main screen;
 * saves a screenshot of each under target/screenshots and prints their paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The NFC feature is declared first so that getDefaultAdapter on the next line returns an
        // adapter that can be enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        save(splash, agreement, "splash.png");
        agreement.findViewById(R.id.btn_agress).performClick();
        // The main screen is built from the exact intent the splash tried to start, with whatever
        // extras it carried.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Focus is granted and the main looper drained so that posted work has run before the
        // screenshot.
        main.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        save(main, null, "main.png");
    }

    /** Draws the activity's window, and a dialog's centred on top of it, into a PNG. */
    private static void save(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            // The dialog window is measured at exactly 90 percent of the root width and at most
            // the root height. For example, 360 dp gives 324 dp. It is then laid out at its
            // measured size.
            view.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Half-opaque black dims the activity under the dialog before the canvas is shifted to
            // centre the dialog.
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
