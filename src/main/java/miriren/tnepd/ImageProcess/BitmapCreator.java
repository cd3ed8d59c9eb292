/*
 * Turns a source bitmap into an image sized and colored for an e-paper panel. The four tuning
 * values are clamped to 0..100, and the target size comes from the panel info. An ARGB copy of the
 * source gets optional contrast and brightness filtering. BitmapDitherer then scales that copy and
 * maps it onto the chosen palette, so the caller's bitmap is left untouched.
 */
package miriren.tnepd.ImageProcess;

import android.graphics.Bitmap;

import miriren.tnepd.driver.bean.EPDInfo;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;

public class BitmapCreator {
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;

    /**
     * 图像处理
     * @param bitmap 要处理的bitmap
     * @param epdinfo 屏幕信息
     * @param shake 0-100，按百分比作为抖动强度传给抖动处理
     * @param contrast 对比度  0-100
     * @param brightness 明暗  0-100
     * @param depth 0-100，作为色深传给抖动处理
     * @param paletteIndex 使用的调色板编号
     * @return 处理完的bitmap
     */
    public static Bitmap createBitmap(Bitmap bitmap, EPDInfo epdinfo, int shake, int contrast, int brightness, int depth, int paletteIndex) {
        shake = BitmapCreator.paramsCheck(shake);
        contrast = BitmapCreator.paramsCheck(contrast);
        brightness = BitmapCreator.paramsCheck(brightness);
        depth = BitmapCreator.paramsCheck(depth);
        int w = epdinfo.width;
        int h = epdinfo.height;
        // For these two models the width and height are swapped, so panel info of 400x300 yields a
        // 300x400 target.
        if("DEPG0420RWS830F0".equals(epdinfo.model) || "E040A01_A0".equals(epdinfo.model)) {
            w = epdinfo.height;
            h = epdinfo.width;
        }
        DitherPalette palette = epdinfo.palette.get(paletteIndex);
        return createBitmap(bitmap,shake,w,h, contrast, brightness, depth, palette);
    }

    private static Bitmap createBitmap(Bitmap bitmap, int shake, int w, int h, int contrast, int brightness, int depth, DitherPalette palette) {
        // A zero or negative target size returns null instead of a bitmap.
        if (w > 0 && h > 0) {
            Bitmap input=bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // 应用对比度及亮度滤镜
            if (contrast != 50 || brightness != 50) {
                Filter filter = new Filter();
                filter.addSubFilter(new ContrastSubfilter(contrast / 50.0f));
                filter.addSubFilter(new BrightnessSubfilter(brightness - 50));
                filter.processFilter(input);
            }

            BitmapDitherer mDitherer = new BitmapDitherer(input);
            // shake becomes a 0..1 dither strength, e.g. 40 gives 0.4; depth is passed on as the
            // bit depth.
            return mDitherer.createDitheredBitmap(w, h, depth, palette, shake / (float) MAX_VALUE);

        }
        return null;
    }


    /**
     * 检查调节的参数
     * @param param 图像调节参数
     */
    private static int paramsCheck(int param) {
        // Out-of-range values are pinned to the nearest bound, so -5 becomes 0 and 150 becomes
        // 100.
        if(param < MIN_VALUE) {
            param = MIN_VALUE;
        } else if(param > MAX_VALUE) {
            param = MAX_VALUE;
        }
        return param;
    }

}
