/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from the device id and
 * the package name. getInstance builds the key. encrypt produces Base64 of a random IV followed by
 * the ciphertext, and decrypt expects exactly that layout under the same key.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.Logger;
import app.settings.SettingsStore;

/**
 * AES encryption of stored values; the key comes from the device id and the package name.
 */
public class Encryptor {

	private static final int IV_LENGTH = 16;

	private final SecretKeySpec key;

	private Encryptor(SecretKeySpec key) {
		this.key = key;
	}

	public static Encryptor getInstance(Context context) {
		String secret = SettingsStore.getDeviceId(context) + context.getPackageName();
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
			// The key is the first 16 bytes of the SHA-256 digest, which gives AES-128; a changed
			// device id yields a different key, so earlier values no longer decrypt correctly.
			return new Encryptor(new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// The layout is 16 IV bytes, then the ciphertext. A 5-byte value pads to 16 bytes, so
			// the 32 bytes in total become 44 Base64 characters.
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the plain text, or "" when the value does not decrypt
	 */
	public String decrypt(String value) {
		try {
			byte[] data = Base64.decode(value, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Input shorter than 16 bytes fails the IV slice with IllegalArgumentException, which
			// is caught below.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Logger.warn(Encryptor.class, "Value does not decrypt");
			return "";
		}
	}
}
