// Stand-in for the photo filters library: one colour channel adjustment of a filter.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
    /** Maps one colour channel value (0..255); Filter clamps the result. */
    int apply(int channel);
}
