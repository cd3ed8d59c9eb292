/*
 * An EPDException built with the fixed message "Tag lost" only.
 */
package miriren.tnepd.driver.exception;

public class TagLossError extends EPDException {
    public TagLossError() {
        super("Tag lost");
    }
}
