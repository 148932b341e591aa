package dev.util;

/**
 * Stand-in for the licensing library's text helper.
 */
public class TextUtil {

	/** Whether the text is null or empty. */
	public static boolean isEmpty(String text) {
		return Config.isEmpty(text);
	}
}
