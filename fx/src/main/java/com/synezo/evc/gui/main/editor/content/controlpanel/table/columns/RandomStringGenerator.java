/*
 * Builds random strings of a fixed length, each character picked from an alphabet by index from
 * the given Random. By default it makes 21 characters from the 62 letters and digits, using
 * SecureRandom. One char buffer is filled in full on each call and then copied into a new String.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class RandomStringGenerator {

    public static final String UPPER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWER_ALPHABET = UPPER_ALPHABET.toLowerCase(Locale.ROOT);
    public static final String DIGITS = "0123456789";
    public static final String DEFAULT_ALPHABET = UPPER_ALPHABET + LOWER_ALPHABET + DIGITS;

    private final Random random;
    private final char[] alphabet;
    private final char[] buffer;

    /**
     * Throws IllegalArgumentException for a length below 1 or an alphabet shorter than 2
     * characters, and NullPointerException for a null random. A character that appears more than
     * once in the alphabet is picked that many times more often.
     */
    public RandomStringGenerator(int length, Random random, String alphabet) {
      if (length < 1) {
        throw new IllegalArgumentException();
      }
      if (alphabet.length() < 2) {
        throw new IllegalArgumentException();
      }
      this.random = Objects.requireNonNull(random);
      this.alphabet = alphabet.toCharArray();
      this.buffer = new char[length];
    }

    public RandomStringGenerator(int length, Random random) {
      this(length, random,  DEFAULT_ALPHABET);
    }

    public RandomStringGenerator(int length) {
      this(length, new SecureRandom());
    }

    public RandomStringGenerator() {
      this(21);
    }

    public String generate() {
      for (int i = 0; i < buffer.length; ++i) {
        // Each character index is drawn on its own with nextInt over the alphabet's length; for
        // example, 62 characters give indices 0 to 61.
        buffer[i] = alphabet[random.nextInt(alphabet.length)];
      }
      return new String(buffer);
    }


}
