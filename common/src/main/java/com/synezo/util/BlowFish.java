/*
 * Derives a password-based key and holds two ciphers built from it, one set to encrypt and one to
 * decrypt. `encrypt` turns text into UTF-8 bytes, enciphers them and returns MIME Base64 text, and
 * `decrypt` runs those steps backwards. Both ciphers are set up once in the constructor with the
 * same salt and iteration count, so text from `encrypt` reads back through `decrypt` on any
 * instance built from the same password.
 */
package com.synezo.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class BlowFish {

	/**
	 * Both ciphers are created in the constructor and reused by every later `encrypt` or `decrypt`
	 * call.
	 */
	Cipher ecipher;
	Cipher dcipher;

	public BlowFish(String password) {
		// placeholder salt (8 bytes)
		byte[] salt = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		// The key spec and the cipher parameters both use this count, so `decrypt` matches
		// `encrypt` only when the count and salt are unchanged.
		int iterationCount = 19;
		KeySpec keySpec = null;
		SecretKeyFactory keyFactory;

		try {
			keySpec = new PBEKeySpec(password.toCharArray(), salt,
					iterationCount);
			SecretKey key = null;
			keyFactory = SecretKeyFactory
					.getInstance("PBEWithMD5AndDES");
			key = keyFactory.generateSecret(keySpec);
			// The algorithm name comes from the generated key, so both ciphers follow the scheme
			// named to the factory.
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());

			// Prepare the parameter to the ciphers
			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt,
					iterationCount);

			// Create the ciphers
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			// Both ciphers share one key and one parameter set, which is what lets `dcipher`
			// invert `ecipher`.
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (InvalidAlgorithmParameterException e) {
		} catch (InvalidKeySpecException e) {
		} catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}

	}

	public String encrypt(String str) {
		try {
			// Encode the string into bytes using utf-8
			byte[] utf8 = str.getBytes("UTF8");

			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			// Encode bytes to base64 to get a string
			String retVal = Base64.getMimeEncoder().encodeToString(enc);
			return retVal;
		} catch (javax.crypto.BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (java.io.IOException e) {
		}
		// Reached only when one of the caught exceptions occurs, so callers get null instead of an
		// exception.
		return null;
	}

	public String decrypt(String str) {
		try {
			// Decode base64 to get bytes
			byte[] dec = Base64.getMimeDecoder().decode(str);

			// Decrypt
			byte[] utf8 = dcipher.doFinal(dec);

			// Decode using utf-8
			return new String(utf8, "UTF8");
		} catch (javax.crypto.BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (java.io.IOException e) {
		}
		// A caught failure, for example `BadPaddingException` from text enciphered under another
		// password, ends here with null.
		return null;
	}
	
	/**
	 * Returns the same fixed string constant on every call.
	 */
	public static String getBlowK(){
		return "gniemarferiw loot";
	}

}
