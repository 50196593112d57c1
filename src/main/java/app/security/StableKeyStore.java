/*
 * Keeps one random identifier in shared preferences, encrypted with an Android keystore key under
 * a fixed alias. generateKeys makes a UUID, encodes it, encrypts it and stores the ciphertext and
 * IV base64-encoded. readKeys reverses this and returns the encoded identifier, or null.
 * ensureKeys reads first and generates only when reading fails. prefs must be set before any of
 * these methods runs.
 */
package app.security;

import android.content.SharedPreferences;
import android.util.Base64;

import app.logging.Logger;

import com.zallenia.zallenia.base.InjectorHolder;

import java.util.UUID;

public class StableKeyStore {
	private final String ALIAS = "dt_a_";
	private final String KEY_PREF_K = "dt_k_";
	private final String KEY_PREF_I = "dt_i_";
	SharedPreferences prefs;

	public StableKeyStore(){
		InjectorHolder.getInjector().injectStableKeyStore(this);
	}

	// reverses and base64-encodes the key twice
	private String encodeKey(String key) {
		String id = Base64.encodeToString(new StringBuilder(key).reverse().toString().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
		return Base64.encodeToString(new StringBuilder(id).reverse().toString().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
	}

	public String readKeys() {
		String k = prefs.getString(KEY_PREF_K, null);
		String i = prefs.getString(KEY_PREF_I, null);
		// A missing ciphertext or IV means no identifier has been stored yet.
		if (k == null || i == null) {
			return null;
		}
		try {
			byte[] iv = Base64.decode(i, Base64.NO_WRAP);
			byte[] key = Base64.decode(k, Base64.NO_WRAP);

			return new KeystoreDecryptor().decrypt(ALIAS, key, iv);
		} catch (Exception ex) {
			Logger.verbose("Failed to find keys");
			return null;
		}
	}

	public boolean ensureKeys() {
		if (readKeys() != null) {
			return true;
		}
		if (!generateKeys()) {
			Logger.verbose("Failed to generate stable keys");
			return false;
		}
		return true;
	}

	public boolean generateKeys() {
		try {
			String key = encodeKey(UUID.randomUUID().toString());
			KeystoreEncryptor encryptor = new KeystoreEncryptor();
			byte[] encrypted = encryptor.encrypt(ALIAS, key);
			String encryptedK = Base64.encodeToString(encrypted, Base64.NO_PADDING | Base64.NO_WRAP);
			String encryptedI = Base64.encodeToString(encryptor.getIv(), Base64.NO_PADDING | Base64.NO_WRAP);
			// Both values are written in one edit, so the stored ciphertext and IV stay a matching
			// pair.
			prefs.edit()
					.putString(KEY_PREF_K, encryptedK)
					.putString(KEY_PREF_I, encryptedI)
					.apply();
		} catch (Exception ex) {
			Logger.verbose("Failed to generate key");
			return false;
		}
		return true;
	}
}
