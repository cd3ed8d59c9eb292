package packet;

/**
 * One request: its payload, the head it goes out with and whether a reply is awaited.
 */
public class Frame {
    private final HeadData head;
    private final byte[] payload;
    private final boolean needsResponse;

    public Frame(HeadData head, byte[] payload, boolean needsResponse) {
        this.head = head;
        this.payload = payload;
        this.needsResponse = needsResponse;
    }

    public byte[] toBytes() {
        // Encoding is left to the head; the payload is passed as stored.
        return head.encode(payload);
    }

    public boolean needsResponse() {
        return needsResponse;
    }
}
