/*
 * Robolectric tests for MainActivity's picture choosing and its start-up alerts. askPermissions
 * clicks the choose-picture view, confirms the explanation alert and checks the camera and
 * media-images permission request under code 2011. openCropper then grants those, answers the
 * request and picks the album entry of ChoosePicDialog, which starts CropImageActivity for a
 * result. The album tests answer the cropper's own sub-activity and pass its result back to
 * MainActivity, comparing the preview before and after. Others check the NFC alerts from
 * AppFlowTest.main's flags, the settings page after a refusal and leaving on a double back press.
 */
package com.miriren.TNEPD;

import static com.miriren.TNEPD.AppFlowTest.main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.TNEPD.view.dialog.ChoosePicDialog;
import com.miriren.anim.Flip3DAnimation;

import java.io.File;
import java.io.FileOutputStream;

import miriren.cropper.CropImageActivity;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoosePictureTest {
    /**
     * The order matters: askPermissions compares the requested array exactly, and the grant
     * results passed in the tests follow it, so {0, -1} refuses READ_MEDIA_IMAGES only.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

    private static MainActivity askPermissions() {
        MainActivity main = main(true, true);
        // Without the permissions, clicking choose-picture first shows an explanation AlertDialog
        // rather than ChoosePicDialog.
        main.findViewById(R.id.tv_choose_pic).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChoosePicDialog);
        // Confirming the alert leads to the permission request; idle runs whatever the click
        // posted so the request is recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        // The app must answer this same code in onRequestPermissionsResult, which openCropper and
        // refusedPermissionsLeadToSettingsPage call with 2011.
        assertEquals(2011, req.requestCode);
        assertArrayEquals(PERMS, req.requestedPermissions);
        return main;
    }

    /**
     * The cast assumes the image view holds a BitmapDrawable, as it does once the activity has
     * drawn a preview.
     */
    private static Bitmap preview(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static Intent openCropper(MainActivity main) {
        // Grants the permissions in the shadow application as well as reporting {0, 0}, both
        // PERMISSION_GRANTED, to the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        main.onRequestPermissionsResult(2011, PERMS, new int[] {0, 0});
        ChoosePicDialog choose = (ChoosePicDialog) ShadowDialog.getLatestDialog();
        // Each pair is a view id and the string resource its text must show: shoot, album and
        // cancel.
        for (int[] v : new int[][] {{R.id.tv_shoot, R.string.shoot}, {R.id.tv_album, R.string.album}, {R.id.tv_cancel, R.string.cancel}}) {
            assertEquals(main.getString(v[1]), ((TextView) choose.findViewById(v[0])).getText().toString());
        }
        choose.findViewById(R.id.tv_album).performClick();
        // Picking album must close the chooser dialog.
        assertFalse(choose.isShowing());
        // The caller keeps this intent to route the cropper's result back to MainActivity under
        // the same request.
        Intent cropReq = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropReq.getComponent().getClassName());
        return cropReq;
    }

    @Test
    public void albumPictureBecomesNewPreview() throws Exception {
        MainActivity main = askPermissions();
        Bitmap before = preview(main);
        Intent cropReq = openCropper(main);
        // setup runs the cropper through its lifecycle, during which it starts its own picker for
        // a result, answered below.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropReq).setup().get();
        // A 900 by 300 input, so the size checks below show the result is brought to the panel's
        // real width and height whatever the input's shape.
        Bitmap red = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File f = new File(main.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality argument, so every stored pixel stays pure
            // red.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker request the cropper started with RESULT_OK and a file uri to the PNG.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Hands the cropper's finish result to MainActivity under the original request intent, as
        // the framework would.
        shadowOf(main).receiveResult(cropReq, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap after = preview(main);
        EPDInfo info = EPDs.getEPDInfo(ScreenType.E040A01_A0);
        assertFalse(after.sameAs(before));
        assertEquals(info.getRealWidth(), after.getWidth());
        assertEquals(info.getRealHeight(), after.getHeight());
        assertEquals(Color.RED, after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
        // A Flip3DAnimation on the image view shows the new preview was animated in.
        assertTrue(((ImageView) main.findViewById(R.id.image)).getAnimation() instanceof Flip3DAnimation);
    }

    @Test
    public void cancelledPickKeepsPreview() {
        MainActivity main = askPermissions();
        Bitmap before = preview(main);
        Intent cropReq = openCropper(main);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropReq).setup().get();
        // A cancel with no data must make the cropper finish itself.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        shadowOf(main).receiveResult(cropReq, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // assertSame demands the very same bitmap object, so a cancelled pick leaves the preview
        // untouched.
        assertSame(before, preview(main));
    }

    @Test
    public void refusedPermissionsLeadToSettingsPage() {
        MainActivity main = askPermissions();
        // -1 is PERMISSION_DENIED; refusing just the second permission is enough to withhold
        // ChoosePicDialog.
        main.onRequestPermissionsResult(2011, PERMS, new int[] {0, -1});
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChoosePicDialog);
        // The positive button of the follow-up alert opens the app's details page in system
        // settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The package: uri names this app, which ACTION_APPLICATION_DETAILS_SETTINGS needs to know
        // which app to show.
        assertEquals(Uri.parse("package:com.miriren.TNEPD"), i.getData());
    }

    @Test
    public void nfcOffOffersSettings() {
        MainActivity main = main(true, false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的设备NFC功能未开启，是否前往开启NFC功能？", shadowOf(d).getMessage().toString());
        // The positive button opens the system NFC settings screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void noNfcSaysNotSupported() {
        MainActivity main = main(false, false);
        assertEquals("抱歉，您的设备不支持NFC，将无法正常使用此应用。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The app keeps running after the not-supported alert.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = main(true, true);
        main.onBackPressed();
        // The first back press only shows a toast and keeps the activity.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press with no clock advance in between finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
