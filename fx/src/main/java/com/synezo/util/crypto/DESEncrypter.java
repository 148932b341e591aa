package com.synezo.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decrypts the account data the sharing server sends: Base64 text encrypted with DES under a key
 * made from a shared text, and Base64 text encrypted with the server's private RSA key, read back
 * with its public key.
 */
public class DESEncrypter {

    private DESEncrypter() {
    }

    /** The DES key whose key bytes are the first eight bytes of the text. */
    public static SecretKey generateDESKeyFromString(String text) throws GeneralSecurityException {
        DESKeySpec spec = new DESKeySpec(text.getBytes(StandardCharsets.UTF_8));
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }

    /** Decrypts Base64 text encrypted with DES under the key. */
    public static String decryptWithDES(String base64, SecretKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** Decrypts Base64 text encrypted with the private RSA key that belongs to the public key. */
    public static String decrypt(String base64, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
