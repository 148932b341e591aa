package dev.util;

/**
 * Stand-in for the licensing library's string helper.
 */
public class StringUtil {

	/** Whether the text is null or empty. */
	public static boolean isEmpty(String text) {
		return Config.isEmpty(text);
	}
}
