package com.miriren.TNEPD.utils;

public class TeaUtil {

    /**
     * Upper-case hex with a space after each byte: {0x31, 0x32} gives "31 32 ".
     */
    public static String formatHex2String(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking keeps negative bytes as two digits: (byte) 0xF0 gives "F0", not a
            // sign-extended value.
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reverse of formatHex2String: "31 32 " gives "12".
     */
    public static String convertHexToAscii(String hex) {
        StringBuilder sb = new StringBuilder();
        for (String part : hex.trim().split("\\s+")) {
            // A token that is not hex throws NumberFormatException.
            sb.append((char) Integer.parseInt(part, 16));
        }
        return sb.toString();
    }
}
