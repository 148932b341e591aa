package com.synezo.util.crypto.tripledes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede) encryption of short strings such as stored passwords; the cipher text is
 * Base64. The key is the Base64 of a 24-byte key given in the system property
 * {@value #KEY_PROPERTY}; without it a key is made once per run, so that what this run encrypts
 * it can decrypt.
 */
public class DoEncrypt {

	public static final String KEY_PROPERTY = "com.synezo.util.crypto.tripledes.key";

	private static SecretKey runKey;

	private final SecretKey key;

	public DoEncrypt() {
		this.key = getKey();
	}

	private static synchronized SecretKey getKey() {
		String configured = System.getProperty(KEY_PROPERTY);
		if (configured != null) {
			return new SecretKeySpec(Base64.getDecoder().decode(configured), "DESede");
		}
		if (runKey == null) {
			try {
				runKey = KeyGenerator.getInstance("DESede").generateKey();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return runKey;
	}

	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
