package com.zallenia.zallenia.utilities;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.logging.Logger;

/**
 * HMAC-SHA256 signatures of IRIS requests, keyed with the session's secondary token. The result
 * is hexadecimal; null when it can't be made.
 */
public final class HmacUtils {
    private HmacUtils() {}

    public static String hmacString(String key, String data) {
        return data == null ? null : hmacBytes(key, data.getBytes(StandardCharsets.UTF_8));
    }

    public static String hmacBytes(String key, byte[] data) {
        if (key == null || key.isEmpty() || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return EncodingUtils.encode(mac.doFinal(data));
        } catch (GeneralSecurityException e) {
            Logger.wtf(e);
            return null;
        }
    }
}
