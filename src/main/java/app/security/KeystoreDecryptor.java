/*
 * Decrypts AES-GCM ciphertext with a secret key held in the Android keystore under a given alias.
 * The constructor loads the keystore once. Each decrypt call looks up the key by alias and needs
 * the IV that was produced when the data was encrypted.
 */
package app.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeystoreDecryptor {

	private KeyStore keyStore;

	public KeystoreDecryptor() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		loadKeyStore();
	}

	private void loadKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		keyStore = KeyStore.getInstance("AndroidKeyStore");
		// The Android keystore takes no input stream or password, so load is passed null.
		keyStore.load(null);
	}

	public String decrypt(String keyAlias, byte[] crypted, byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// Uses a 128-bit authentication tag; a wrong key or IV, or altered ciphertext, makes
		// doFinal throw instead of returning text.
		GCMParameterSpec spec = new GCMParameterSpec(128, iv);
		cipher.init(Cipher.DECRYPT_MODE, getSecretKey(keyAlias), spec);
		return new String(cipher.doFinal(crypted), "UTF-8");
	}

	private SecretKey getSecretKey(String keyAlias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
		SecretKey secret;
		// getEntry returns null for an unknown alias, which makes this line throw
		// NullPointerException; a non-secret entry throws ClassCastException.
		secret = ((KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, null)).getSecretKey();
		return secret;
	}
}
