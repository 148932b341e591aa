package com.synezo.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string (its UTF-8 bytes). One shared instance, see {@link #getInstance()}.
 */
public class MD5encrypter {

	private static final MD5encrypter instance = new MD5encrypter();

	private MD5encrypter() {
	}

	public static MD5encrypter getInstance() {
		return instance;
	}

	/**
	 * Returns the 16 bytes of the MD5 digest of the given text.
	 */
	public byte[] encrypt(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}
}
