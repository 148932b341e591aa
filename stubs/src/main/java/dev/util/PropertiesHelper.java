package dev.util;

import java.util.Properties;

/**
 * Stand-in for the licensing library's properties helper.
 */
public class PropertiesHelper {

	private PropertiesHelper() {
	}

	/**
	 * Reads the properties' keys once (so that the first licence read finds the properties classes
	 * loaded); answers how many keys start with the prefix.
	 */
	public static int warmUp(Properties properties, String prefix) {
		int count = 0;
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				count++;
			}
		}
		return count;
	}
}
