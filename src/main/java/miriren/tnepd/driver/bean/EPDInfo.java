package miriren.tnepd.driver.bean;

import miriren.tnepd.ImageProcess.DitherPalette;

import java.util.List;

/**
 * A panel: model name, native size and its palettes (styles).
 */
public class EPDInfo {
    public String model;
    public int width;
    public int height;
    public List<DitherPalette> palette;

    public EPDInfo(String model, int width, int height, List<DitherPalette> palette) {
        this.model = model;
        this.width = width;
        this.height = height;
        this.palette = palette;
    }

    // This model takes its picture rotated, so the user sees it with the sides swapped.
    private boolean rotated() {
        // Exact, case-sensitive match on the model string; a null model gives false.
        return "E040A01_A0".equals(model);
    }

    public int getRealWidth() {
        // E040A01_A0 is 600 by 400, so its real width is 400 and its height 600.
        return rotated() ? height : width;
    }

    public int getRealHeight() {
        return rotated() ? width : height;
    }
}
