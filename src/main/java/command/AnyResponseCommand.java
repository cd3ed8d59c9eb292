/*
 * Sends fixed request bytes and accepts any non-null reply as complete, storing every reply, null
 * included, in response.
 */
package command;

public class AnyResponseCommand extends ResponseCommand {
    public AnyResponseCommand(byte[] bytes) {
        super(bytes, null);
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public boolean acceptResponse(byte[] bytes) {
        response = bytes;
        if (!expectsReply()) {
            return true;
        } else if (bytes == null) {
            return false;
        }
        return true;
    }
}
