package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;

import app.logging.Logger;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Binds the lock screen's biometric prompt to a key in the Android keystore that only a strong
 * biometric can unlock.
 */
public final class CryptoHelper {
    private static final String KEY_ALIAS = "zallenia_unlock_key";

    private CryptoHelper() {}

    /**
     * An AES/GCM cipher set up for encryption with the unlock key, created on first use, or null
     * when the keystore cannot give one.
     */
    @Nullable
    public static BiometricPrompt.CryptoObject createCryptoObject() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setUserAuthenticationRequired(true)
                        .build());
                key = generator.generateKey();
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            try {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } catch (KeyPermanentlyInvalidatedException e) {
                keyStore.deleteEntry(KEY_ALIAS);
                return createCryptoObject();
            }
            return new BiometricPrompt.CryptoObject(cipher);
        } catch (Exception e) {
            Logger.verbose("Unlock key unavailable: " + e.getMessage());
            return null;
        }
    }
}
