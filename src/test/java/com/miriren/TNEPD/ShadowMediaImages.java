package com.miriren.TNEPD;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Decodes the picture behind the uri, as the platform does (Robolectric's default gives a blank one). */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
    /**
     * Reads through the resolver, so the file uri the test writes is decoded. The stream is closed
     * even when decoding throws.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
        try (InputStream in = cr.openInputStream(uri)) {
            // A stream BitmapFactory cannot decode gives null.
            return BitmapFactory.decodeStream(in);
        }
    }
}
