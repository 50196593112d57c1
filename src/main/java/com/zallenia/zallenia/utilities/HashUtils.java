package com.zallenia.zallenia.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests in hexadecimal, for values that are sent or kept without their plain text.
 */
public final class HashUtils {
    private HashUtils() {}

    public static String hash(String value) {
        if (value == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return EncodingUtils.encode(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashDeviceId(String deviceId)
            throws java.security.NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException {
        return hash(deviceId);
    }
}
