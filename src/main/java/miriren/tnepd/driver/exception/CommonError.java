package miriren.tnepd.driver.exception;

/**
 * An error with a hint for the user (tip) and the string resource that describes it.
 */
public class CommonError extends EPDException {
    public String tip;
    public int stringId;

    public CommonError(String message, int stringId) {
        // tip is null when not given; stringId is always set.
        this(message, null, stringId);
    }

    public CommonError(String message, String tip, int stringId) {
        super(message);
        this.tip = tip;
        this.stringId = stringId;
    }
}
