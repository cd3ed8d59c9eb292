package miriren.tnepd.ImageProcess;

import android.graphics.Bitmap;

import miriren.tnepd.IMLib;

import java.util.Arrays;

/**
 * Scales a source bitmap to screen size and reduces it to a palette through native dithering.
 */
public class BitmapDitherer {
    public final Bitmap bitmap;

    public BitmapDitherer(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 抖动处理
     * @param pixels 像素数据
     * @param depth 色深
     * @param palette 调色板
     * @param width 宽
     * @param height 高
     * @param dither 抖动强度
     * @param colorweights 颜色权重
     * @param gamma_correction gamma
     * @return 处理后的数据
     */
    public int[] ditherPixels(
            final int[] pixels, final int depth, final int[] palette, final int width, final int height,
            float dither, float[] colorweights, float gamma_correction) {
        // Native dithering writes into its array, so a copy keeps the caller's pixels unchanged.
        int[] out = Arrays.copyOf(pixels, pixels.length);
        // The filter size is fixed at 1; the native return value is ignored.
        IMLib.dither(palette, out, width, height, depth, 1, dither, colorweights, gamma_correction);
        return out;
    }

    /**
     * 抖动处理
     * @param width 宽
     * @param height 高
     * @param depth 色深
     * @param palette 调色板
     * @param dither 抖动强度
     * @return 处理完的bitmap
     */
    public Bitmap createDitheredBitmap(final int width, final int height, final int depth, DitherPalette palette, float dither){
        final int[] pixels=new int[width*height];
        // Scaling without filtering keeps hard edges and adds no blended colours before dithering.
        final Bitmap bmp=Bitmap.createScaledBitmap(bitmap,width,height,false);
        bmp.getPixels(pixels,0,width,0,0,width,height);
        // Returns the scaled bitmap, now holding only dithered palette colours, not the source
        // bitmap.
        bmp.setPixels(ditherPixels(pixels,depth,palette.getPalette(), width, height, dither, palette.getColorWeight(), palette.getGamma()),0,width,0,0,width,height);
        return bmp;
    }
}
