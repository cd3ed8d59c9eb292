// Stand-in for the image cropper library: takes a photo or picks one, crops it centred to the
// aspect ratio, scales it to the requested size and answers with the PNG's uri.
package miriren.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without showing any window: the largest centred part at the requested aspect ratio is
 * taken at once, unlike the cropper library's activity, where the user moves and resizes a crop
 * window before the result comes back.
 */
public class CropImageActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = getIntent().getBooleanExtra(CropImage.SHOOT, false)
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent extras = getIntent();
        try {
            Bitmap src;
            if (extras.getBooleanExtra(CropImage.SHOOT, false)) {
                src = data.getParcelableExtra("data");
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    src = BitmapFactory.decodeStream(in);
                }
            }
            // Largest centred part with the requested aspect ratio.
            int ax = extras.getIntExtra(CropImage.ASPECT_X, 0);
            int ay = extras.getIntExtra(CropImage.ASPECT_Y, 0);
            int w = src.getWidth();
            int h = src.getHeight();
            if (w * ay > h * ax) {
                w = h * ax / ay;
            } else {
                h = w * ay / ax;
            }
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            Bitmap out = Bitmap.createScaledBitmap(crop,
                    extras.getIntExtra(CropImage.WIDTH, w), extras.getIntExtra(CropImage.HEIGHT, h), true);
            File file = new File(getCacheDir(), "cropped.png");
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.ERROR_CODE, new Intent().putExtra(CropImage.ERROR, e));
        }
        finish();
    }
}
