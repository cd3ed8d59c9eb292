// Stand-in for the photo filters library: adds an offset to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter implements SubFilter {
    private final int offset;

    public BrightnessSubfilter(int offset) {
        this.offset = offset;
    }

    @Override
    public int apply(int channel) {
        // Unlike the library, which clamps each channel to 0..255, this result is not clamped.
        return channel + offset;
    }
}
