/*
 * Decrypts a string with a fixed key, decoded from embedded base64, by delegating to
 * AppState.decryptWithKey; decryptWithKey exposes that same delegation with a caller-supplied key.
 */
package app.crypto;

import androidx.annotation.VisibleForTesting;

import app.state.AppState;

/**
 * Crypto string operations
 */
public class StringCrypto {

    @VisibleForTesting
    public static String decryptString(String input) {
        return decryptWithKey(input, AppState.base64Decode("hFxzK5D4QQWP09jNxOPIRQ=="));
    }

    @VisibleForTesting
    public static String decryptWithKey(String input,
                                        byte[] key) {
        return AppState.decryptWithKey(input, key);
    }
}
