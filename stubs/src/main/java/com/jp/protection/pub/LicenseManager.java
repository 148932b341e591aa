package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence manager: the protection manager under its named
 * member. The licence host is one.
 */
public interface LicenseManager extends m {

	/** The value kept under the key, the default when there is none. */
	String getValue(String key, String defaultValue);

	default String b(String key, String defaultValue) {
		return getValue(key, defaultValue);
	}
}
