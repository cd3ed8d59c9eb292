// Stand-in for the image cropper library: the guideline option of its crop view.
package miriren.cropper;

public class CropImageView {
    /**
     * Only ON is defined here. The library also has OFF and ON_TOUCH.
     */
    public enum Guidelines { ON }
}
