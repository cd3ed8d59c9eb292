// Stand-in for the photo filters library: contrast around mid grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter implements SubFilter {
    private final float factor;

    public ContrastSubfilter(float factor) {
        this.factor = factor;
    }

    @Override
    public int apply(int channel) {
        // Unlike the library, which clamps to 0..255, this result is not clamped.
        return Math.round((channel - 128) * factor + 128);
    }
}
