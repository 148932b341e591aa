package dev.util;

/**
 * Stand-in for the licensing library's counter: a count its classes raise and read, and the
 * string test they share.
 */
public class Tally {

	/** The count the library's classes raise and read. */
	public static int count;

	/** Whether the text is null or empty. */
	public static boolean isEmpty(String text) {
		return Config.isEmpty(text);
	}
}
