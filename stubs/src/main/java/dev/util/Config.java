package dev.util;

/**
 * Stand-in for the licensing library's shared settings: the two counters its classes keep and
 * the string tests they share.
 */
public class Config {

	/** A counter the library's classes raise and read. */
	public static int counter;

	/** A counter of the checks the library's classes have run. */
	public static int checkCount;

	/** Whether the text is null or empty. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Whether the text is null, empty or white space only. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** Whether both are null or equal. */
	public static boolean isEqual(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}
}
