/*
 * Single-frame command that sends its request bytes unchanged. When a suffix is set, it accepts
 * only replies that begin with those bytes. The last reply passed to acceptResponse is kept in
 * response, and getResponse fails while that is null.
 */
package command;

import lombok.SneakyThrows;

public class ResponseCommand extends Command {
    public byte[] request;
    public byte[] suffix;
    public byte[] response;

    public ResponseCommand(byte[] bytes, byte[] suffix) {
        if (bytes == null) {
            throw new RuntimeException("bytes can't be null");
        }
        this.request = bytes;
        this.suffix = suffix;
    }

    public void setRequest(byte[] bytes) {
        if (bytes == null) {
            throw new RuntimeException("bytes can't be null");
        }
        this.request = bytes;
    }

    @Override
    public boolean expectsReply() {
        // A null suffix means no reply is awaited and every reply is accepted.
        return suffix != null;
    }

    @Override
    public boolean acceptResponse(byte[] bytes) {
        // Stored before any check, so a rejected reply still replaces the previous response.
        response = bytes;
        if (!expectsReply()) {
            return true;
        } else if (bytes == null) {
            return false;
        } else if (bytes.length < suffix.length) {
            return false;
        } else {
            // Compares only the leading bytes, e.g. suffix 11 11 accepts 11 11 05 but rejects 11
            // 22.
            for (int i = 0; i < suffix.length; ++i) {
                if (bytes[i] != suffix[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean checkReply(byte[] bytes) {
        return true;
    }

    @SneakyThrows
    public byte[] getResponse() {
        if (response == null) {
            // SneakyThrows lets this checked exception escape without a throws clause.
            throw new Exception("无回应");
        }
        return response;
    }

    @Override
    public byte[] nextFrame(int packageSize) {
        // A request is never split across frames.
        if (request.length > packageSize) {
            throw new RuntimeException("protocol's byteArray form length greater than allowed length");
        }
        return request;
    }

    @Override
    public void reset() {

    }
}
