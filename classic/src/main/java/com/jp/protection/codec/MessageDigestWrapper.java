package com.jp.protection.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple wrapper around {@link MessageDigest MessageDigest} class
 */
public class MessageDigestWrapper {
    /**
     * Returns wrapper for required algorithm if algorithm is supported,
     * {@code null} otherwise
     *
     * @param algorithm Algorithm to use for message digest
     * @return Returns wrapper for required algorithm if algorithm is supported,
     *         {@code null} otherwise
     */
    public static MessageDigestWrapper forAlgorithm(String algorithm) {
        try {
            return new MessageDigestWrapper(MessageDigest.getInstance(algorithm));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Creates new {@code MessageDigestWrapper} for specified message digest
     *
     * @param messageDigest Message digest to wrap
     */
    public MessageDigestWrapper(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    /**
     * Reset digest
     */
    public void reset() {
        messageDigest.reset();
    }

    /**
     * Updates this
     * {@link MessageDigest MessageDigest} with the specified array of bytes.
     *
     * @param input the array of bytes
     */
    public void update(byte[] input) {
        messageDigest.update(input);
    }

    /**
     * Completes the hash computation by performing final
     * operations such as padding. The digest is reset after this call is made.
     *
     * @return the array of bytes for the resulting hash value.
     */
    public byte[] digest() {
        return messageDigest.digest();
    }

    protected MessageDigest messageDigest;
}
