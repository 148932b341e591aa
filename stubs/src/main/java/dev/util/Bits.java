package dev.util;

import dev.flags.BitFlags;

/**
 * Stand-in for the licensing library's bit test.
 */
public class Bits {

	/** Whether any bit of the mask is set in the flags. */
	public static boolean isSet(int flags, int mask) {
		return BitFlags.isSet(flags, mask);
	}
}
