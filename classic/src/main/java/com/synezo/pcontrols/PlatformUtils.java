package com.synezo.pcontrols;

public class PlatformUtils {

	/**
	 * The operating system name.
	 */
	private static String osName = null;

	/**
	 * Gets the operating system name.
	 * 
	 * @return the operating system name
	 */
	public static String getOsName() {
		// Reads the system property once and caches it for later calls.
		if (osName == null) {
			osName = System.getProperty("os.name");
		}
		return osName;
	}

	/**
	 * Checks if the os is MS windows.
	 * 
	 * @return true, if it is Windows
	 */
	public static boolean isWindows() {
		String os = getOsName();
		// Prefix match, so any name such as "Windows 10" or "Windows 11" counts.
		return os.startsWith("Windows");
	}

	/**
	 * Checks if is it not windows os.
	 * 
	 * @return true, if it is not Windows
	 */
	public static boolean isNotWindows() {
		return !isWindows();
	}

}
