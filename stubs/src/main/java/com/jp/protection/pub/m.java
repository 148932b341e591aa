package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's protection manager as its listeners are handed it: the
 * values it keeps by name.
 */
public interface m {

	/** The value kept under the key, the default when there is none. */
	String b(String key, String defaultValue);
}
