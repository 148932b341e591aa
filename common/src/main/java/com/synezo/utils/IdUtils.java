/*
 * Checks candidate identifiers in two separate ways. validate rejects null or empty input and
 * anything longer than 75 characters. isValidFilename accepts a string only if every character is
 * an ASCII letter, a digit, an underscore or a space. validate does not call isValidFilename, so
 * callers that want both checks must run each one.
 */
package com.synezo.utils;

public class IdUtils {

    public enum ValidationResult {
        OK, EMPTY, TOO_LONG, 
        INVALID_FILENAME,
        UNSUPPORTED_XML
    }

    public static ValidationResult validate(String newId) {
        // Null and zero-length strings both give EMPTY, and the null test runs first so length()
        // is never called on null.
        if (newId == null || newId.length() <= 0) {
            return ValidationResult.EMPTY;
        }
        // Length counts UTF-16 chars, so a 75-char id is still OK while a 76-char id is TOO_LONG.
        if (newId.length() > 75) { // MAX 75 CHARS
            return ValidationResult.TOO_LONG;
        }

        return ValidationResult.OK;
    }

    /**
     * Check that the string is a valid file name.
     *
     * Takes a string and checks that its always valid as a filename
     */
    public static boolean isValidFilename(String fileName) {
        // Allowed chars: a-z, A-Z, 0-9, _ and spaces
        for (int i = 0; i < fileName.length(); i++) {
            // letter check
            String character = String.valueOf(fileName.charAt(i));
            // Each char is compared as a one-character string. Letters ignore case, so "Q" and "q"
            // both pass, while "-" or "." match nothing and end the scan. The argument must be
            // non-null because length() is called on it.
            if (!(character.equalsIgnoreCase("a") || character.equalsIgnoreCase("b") || character.equalsIgnoreCase("c") ||
                character.equalsIgnoreCase("d") || character.equalsIgnoreCase("e") || character.equalsIgnoreCase("f") ||
                character.equalsIgnoreCase("g") || character.equalsIgnoreCase("h") || character.equalsIgnoreCase("i") ||
                character.equalsIgnoreCase("j") || character.equalsIgnoreCase("k") || character.equalsIgnoreCase("l") ||
                character.equalsIgnoreCase("m") || character.equalsIgnoreCase("n") || character.equalsIgnoreCase("o") ||
                character.equalsIgnoreCase("p") || character.equalsIgnoreCase("q") || character.equalsIgnoreCase("r") ||
                character.equalsIgnoreCase("s") || character.equalsIgnoreCase("t") || character.equalsIgnoreCase("u") ||
                character.equalsIgnoreCase("v") || character.equalsIgnoreCase("w") || character.equalsIgnoreCase("x") ||
                character.equalsIgnoreCase("y") || character.equalsIgnoreCase("z") ||
                // number check
                character.equals("1") || character.equals("2") || character.equals("3") || character.equals("4") ||
                character.equals("5") || character.equals("6") || character.equals("7") || character.equals("8") ||
                character.equals("9") || character.equals("0") ||
                // underscore and spaces
                character.equals("_") || character.equals(" "))) {
                // The first disallowed character decides the result, and the rest of the string is
                // not examined.
                return false;
            }
        }
        // An empty string also lands here and passes, since the loop never runs.
        return true;
    }
}
