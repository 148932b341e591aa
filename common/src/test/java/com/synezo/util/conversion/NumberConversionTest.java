/*
 * Tests NumberConversion's parsers and checks on numbers that use either dot or comma as the
 * thousands or decimal separator; the parse methods return null for text they reject.
 */
package com.synezo.util.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumberConversionTest {

	@Test
	void parsesIntegersWrittenWithEitherThousandsSeparator() {
		assertEquals(100000000, NumberConversion.parseInteger("100000000"));
		assertEquals(100000000, NumberConversion.parseInteger("100.000.000"));
		assertEquals(100000000, NumberConversion.parseInteger("100,000,000"));
		assertEquals(-12345, NumberConversion.parseInteger("-12,345"));
		// Decimals are cut toward zero.
		assertEquals(100, NumberConversion.parseInteger("100,99"));
		assertEquals(1234, NumberConversion.parseInteger("1,234.56"));
	}

	@Test
	void parsesFloatsWithEitherDecimalConvention() {
		assertEquals(12.34f, NumberConversion.parseFloat("12.34"));
		assertEquals(12345.67f, NumberConversion.parseFloat("12,345.67"));
		// In each of these cases the last separator acts as the decimal mark, so 12.345,67 and
		// 12,345.67 give the same value.
		assertEquals(12345.67f, NumberConversion.parseFloat("12.345,67"));
		assertEquals(0.5f, NumberConversion.parseFloat("0,5"));
	}

	@Test
	void rejectsTextAndMisgroupedNumbers() {
		assertNull(NumberConversion.parseInteger(""));
		assertNull(NumberConversion.parseInteger(null));
		assertNull(NumberConversion.parseInteger("12a"));
		// The groups after the dots have one digit, not three, so the text is rejected.
		assertNull(NumberConversion.parseFloat("1.1.1,23"));
		assertNull(NumberConversion.parseFloat("abc"));

		// A group after a thousands separator needs exactly three digits.
		assertTrue(NumberConversion.isInteger("12,345"));
		assertFalse(NumberConversion.isInteger("1,23"));
		assertTrue(NumberConversion.isFloat("1,23"));
		// With two commas, the comma cannot be the decimal mark, and its one-digit groups break
		// the three-digit rule.
		assertFalse(NumberConversion.isNumber("1,2,3"));
		assertFalse(NumberConversion.isNumber(""));
	}
}
