package miriren.tnepd.ImageProcess;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Util {
    /**
     * Returns a copy rotated clockwise by degrees; no filtering, so palette colours stay exact.
     */
    public static Bitmap makeRotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Width and height swap for 90 or 270 degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
