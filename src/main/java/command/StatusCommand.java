package command;

/**
 * A fixed request whose reply, whatever it is, is kept for getResponse.
 */
public class StatusCommand extends AnyResponseCommand {
    /**
     * Only forwards the request bytes; the behaviour is all AnyResponseCommand's.
     */
    public StatusCommand(byte[] bytes) {
        super(bytes);
    }
}
