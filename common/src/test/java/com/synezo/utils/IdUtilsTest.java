/*
 * Checks the id length rule and the filename rule. Null and empty ids are EMPTY, 75 characters
 * pass and 76 are too long. A filename may hold only letters, digits, underscore and space.
 */
package com.synezo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IdUtilsTest {

    @Test
    void validatesLengthOfIds() {
        assertEquals(IdUtils.ValidationResult.EMPTY, IdUtils.validate(null));
        assertEquals(IdUtils.ValidationResult.EMPTY, IdUtils.validate(""));
        assertEquals(IdUtils.ValidationResult.OK, IdUtils.validate("a".repeat(75)));
        assertEquals(IdUtils.ValidationResult.TOO_LONG, IdUtils.validate("a".repeat(76)));
    }

    @Test
    void acceptsOnlyLettersDigitsUnderscoreAndSpaceInFileNames() {
        assertTrue(IdUtils.isValidFilename("Home screen_2"));
        // A dot is not allowed, so names such as "../etc" that climb out of a folder fail as well.
        assertFalse(IdUtils.isValidFilename("home.screen"));
        assertFalse(IdUtils.isValidFilename("../etc"));
    }
}
