package dev.util;

/**
 * Stand-in for the licensing library's bit mask test.
 */
public class DialogIcon {

	private DialogIcon() {
	}

	/** Whether every bit of the mask is set in the flags. */
	public static boolean hasBitMask(int flags, int mask) {
		return (flags & mask) == mask;
	}
}
