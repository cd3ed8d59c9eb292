// Stand-in for the photo filters library: applies its subfilters to a bitmap's pixels in place.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Runs each subfilter on the red, green and blue channels; alpha is kept. */
    public Bitmap processFilter(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (SubFilter f : subFilters) {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                pixels[i] = c & 0xFF000000 | channel(f, c >> 16) << 16 | channel(f, c >> 8) << 8 | channel(f, c);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int channel(SubFilter f, int c) {
        return Math.max(0, Math.min(255, f.apply(c & 0xFF)));
    }
}
