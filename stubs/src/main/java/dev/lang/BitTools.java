package dev.lang;

import dev.flags.BitFlags;

/**
 * Stand-in for the licensing library's bit test.
 */
public class BitTools {

	/** Whether any bit of the mask is set in the flags. */
	public static boolean checkBit(int flags, int mask) {
		return BitFlags.isSet(flags, mask);
	}
}
