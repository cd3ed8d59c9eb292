/*
 * Checks that dismissing an EpdDialog moves the gauge given to setSpeedometer back to 0, while the
 * unit set through the dialog stays on the gauge.
 */
package miriren.tnepd.view;

import static org.junit.Assert.*;

import android.app.Activity;

import com.github.anastr.speedviewlib.SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpdDialogTest {
    @Test
    public void dismissResetsGauge() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EpdDialog d = new EpdDialog(a);
        SpeedView gauge = new SpeedView(a);
        d.setSpeedometer(gauge);
        d.setUnit("%");
        // Set straight on the gauge before show; the check after dismiss expects 0.
        gauge.setSpeedAt(42);
        d.show();
        assertTrue(d.isShowing());
        d.dismiss();
        assertFalse(d.isShowing());
        assertEquals(0f, gauge.getSpeedAt(), 0);
        assertEquals("%", gauge.getUnit());
    }
}
