package com.zallenia.zallenia.utilities;

/**
 * Text forms of binary values.
 */
public final class EncodingUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncodingUtils() {}

    /** Lower-case hexadecimal, two characters a byte. */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
