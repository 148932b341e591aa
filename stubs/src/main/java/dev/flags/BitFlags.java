package dev.flags;

/**
 * Stand-in for the licensing library's bit flags helper: tests and sets the bits of an int.
 */
public class BitFlags {

	/** Whether any bit of the mask is set in the flags. */
	public static boolean isSet(int flags, int mask) {
		return (flags & mask) != 0;
	}

	/** Whether any bit of the mask is set in the flags. */
	public static boolean hasFlag(int flags, int mask) {
		return isSet(flags, mask);
	}

	/** The flags with the bits of the mask set or cleared. */
	public static int set(int flags, int mask, boolean value) {
		return value ? flags | mask : flags & ~mask;
	}
}
