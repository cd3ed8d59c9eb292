/*
 * Adds a payload check after the prefix match: once the inherited check accepts, the bytes after
 * the prefix go to checkPayload, whose answer decides acceptance.
 */
package command;

public abstract class PayloadResponseCommand extends ResponseCommand {
    public byte[] prefix;
    public PayloadResponseCommand(byte[] bytes, byte[] suffix) {
        super(bytes, suffix);
        prefix = suffix;
    }

    @Override
    public boolean acceptResponse(byte[] bytes) {
        boolean accepted = super.acceptResponse(bytes);
        if(accepted) {
            // E.g. a 2-byte prefix and a 5-byte reply leave a 3-byte payload.
            byte[] payload = new byte[bytes.length - (prefix == null ? 0 : prefix.length)];
            System.arraycopy(bytes, prefix == null ? 0 : prefix.length, payload, 0, payload.length);
           accepted = checkPayload(payload);
        }
        return accepted;
    }

    public abstract boolean checkPayload(byte[] payload);
}
