package com.miriren.TNEPD.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;

/**
 * Raw NfcA access to a tag, for reading its pages directly.
 */
public class TagMirror {
    private final NfcA nfcA;

    public TagMirror(Tag tag) {
        // NfcA.get returns null for a tag without NfcA support; connect must succeed before
        // transceive.
        this.nfcA = NfcA.get(tag);
    }

    public void connect() throws IOException {
        nfcA.connect();
    }

    /**
     * Sends the bytes as they are and returns the tag's answer unchanged.
     */
    public byte[] transceiveOrigin(byte[] data) throws IOException {
        return nfcA.transceive(data);
    }
}
