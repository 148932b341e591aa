/*
 * escapeXml and unescapeXml undo each other for any text escapeXml produced.
 * containsUnsupportedChars and removeUnsupportedChars share one test per index, isSupported, so
 * what the check reports is exactly what the cleanup drops.
 */
package com.synezo.util.xml;

/**
 * Text helpers for the XML files: escaping of the five markup characters, and the characters that
 * XML 1.0 cannot hold at all (most control characters, lone surrogates, U+FFFE and U+FFFF).
 */
public class XMLUtils {

	/**
	 * Each character is handled on its own, so text already escaped is escaped again: "&amp;"
	 * becomes "&amp;amp;". Null gives null.
	 */
	public static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String unescapeXml(String text) {
		if (text == null) {
			return null;
		}
		// "&amp;" is replaced last, so "&amp;lt;" turns into "&lt;" and not "<". Replacing it
		// first would unescape such text twice.
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	public static boolean containsUnsupportedChars(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!isSupported(text, i)) {
				return true;
			}
		}
		return false;
	}

	public static String removeUnsupportedChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			if (isSupported(text, i)) {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * A surrogate passes only as half of a pair: a high one needs a low one right after it, and a
	 * low one needs a high one right before it. A valid pair is therefore kept or dropped as a
	 * whole.
	 */
	private static boolean isSupported(String text, int i) {
		char c = text.charAt(i);
		if (Character.isHighSurrogate(c)) {
			return i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1));
		}
		if (Character.isLowSurrogate(c)) {
			return i > 0 && Character.isHighSurrogate(text.charAt(i - 1));
		}
		// Only tab, line feed, carriage return and 0x20 through 0xFFFD pass, so 0xFFFE and 0xFFFF
		// fail. Surrogates never reach this line.
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD);
	}
}
