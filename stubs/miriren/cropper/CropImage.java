// Stand-in for the image cropper library: the builder that starts CropImageActivity and the
// result it answers with (request code 203).
package miriren.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {
    static final int REQUEST_CODE = 203;
    static final int ERROR_CODE = 204;
    static final String SHOOT = "shoot";
    static final String ASPECT_X = "aspectX";
    static final String ASPECT_Y = "aspectY";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String URI = "uri";
    static final String ERROR = "error";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of CropImageActivity, or null when the pick was cancelled without data. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(
                (Uri) data.getParcelableExtra(URI), (Exception) data.getSerializableExtra(ERROR));
    }

    public static final class ActivityBuilder {
        private final Bundle extras = new Bundle();

        public ActivityBuilder setShoot(boolean shoot) {
            extras.putBoolean(SHOOT, shoot);
            return this;
        }

        // No crop window is shown, so the guidelines have nothing to draw on.
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        // The crop always keeps the aspect ratio.
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            // The flag is ignored here. In the library, false lets the user reshape the crop
            // window.
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            extras.putInt(WIDTH, width);
            extras.putInt(HEIGHT, height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            extras.putInt(ASPECT_X, aspectX);
            extras.putInt(ASPECT_Y, aspectY);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(
                    new Intent(activity, CropImageActivity.class).putExtras(extras), REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
