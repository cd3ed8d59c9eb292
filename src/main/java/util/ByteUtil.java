/*
 * Static helpers that convert between bytes, 16-bit unsigned values and lowercase hex text.
 */
package util;

public abstract class ByteUtil {
    public static int bytesToShortLE(byte[] data) {
        // data[0] is the low byte, e.g. {0x34, 0x12} gives 0x1234. The result is in 0 to 65535,
        // and at least two bytes are required.
        int result = toUnsigned(data[0]);
        result |= toUnsigned(data[1]) << 8;
        return result;
    }

    public static byte[] hexToBytes(String hexString) {
        // Two characters make one byte, and an odd trailing character is ignored.
        byte[] bytes = new byte[hexString.length() / 2];
        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            int highDit = Character.digit(hexString.charAt(index), 16) & 0xFF;
            int lowDit = Character.digit(hexString.charAt(index + 1), 16) & 0xFF;
            bytes[i] = (byte) (highDit << 4 | lowDit);
            index += 2;
        }
        return bytes;
    }

    public static int toUnsigned(byte b) {
        // Maps −128 to −1 onto 128 to 255, e.g. −1 gives 255.
        return b < 0 ? b + 256 : b;
    }

    public static byte[] shortToBytesLE(int value) {
        // Only the low 16 bits are kept, low byte first, e.g. 0x1234 gives {0x34, 0x12}.
        return new byte[]{(byte) (value & 255), (byte) (value >> 8 & 255)};
    }

    public static int bytesToShortBE(byte[] data) {
        int result = toUnsigned(data[0]) << 8;
        result |= toUnsigned(data[1]);
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        // Both null and an empty array return null.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        int size = bytes.length;
        char[] hexChars = new char[size * 2];
        char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int index = 0;
        for (int i = 0; i < size; i++) {
            int v = bytes[i];
            // v is sign-extended, but masking with 0xF keeps just the nibble, e.g. byte −1 gives
            // "ff".
            hexChars[index++] = hexArray[v >> 4 & 0xF];
            hexChars[index++] = hexArray[v & 0xF];
        }
        return new String(hexChars);

    }


}
