/*
 * Encrypts a string with AES-GCM under a newly generated Android keystore key and keeps the IV of
 * the last encryption. encrypt must run before getIv, because the IV is set only there and both
 * values are needed to decrypt.
 */
package app.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class KeystoreEncryptor {

	private byte[] ciphertext;
	private byte[] iv;

	@NonNull
	private SecretKey createKey(String keyAlias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
		// Each call generates a new key under the alias, usable for encryption and decryption in
		// GCM mode without padding.
		KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.build());
		return keyGenerator.generateKey();
	}

	public byte[] encrypt(String keyAlias, String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		SecretKey key = createKey(keyAlias);
		// No IV is supplied, so the cipher creates a random one, which the next line reads back.
		cipher.init(Cipher.ENCRYPT_MODE, key);
		iv = cipher.getIV();
		// doFinal returns the ciphertext with the GCM authentication tag appended.
		ciphertext = cipher.doFinal(data.getBytes("UTF-8"));
		return ciphertext;
	}

	/**
	 * Returns null until encrypt has run.
	 */
	public byte[] getIv() {
		return iv;
	}
}
