/*
 * Loads the native-imlib library once, when the class is first used. dither passes every argument
 * unchanged to the native erw routine, and FcompressL1 is a direct native entry point.
 */
package miriren.tnepd;

public abstract class IMLib {

    static {
        System.loadLibrary("native-imlib");
    }

    public static int dither(
            int[] palette, int[] pixels,
            int width, int height, int bitwidth,
            float filter_size, float power, float[] weight, float gamma_correction
    )
    {
        return erw(palette, pixels, width, height, bitwidth,filter_size,power,weight, gamma_correction);
    }
    private static native int erw(
            int[] palette, int[] pixels,
            int width, int height, int bitwidth,
            float filter_size, float power, float[] weight, float gamma_correction

    );

    public static native int FcompressL1(byte[] aInputArray, byte[] aOutputArray, int aInputArrayLen);
}
