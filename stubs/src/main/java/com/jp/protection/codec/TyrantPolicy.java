package com.jp.protection.codec;

/**
 * Stand-in for the licensing library's codec switch: a flag the licence properties codec reads and
 * flips.
 */
public class TyrantPolicy {

	/** The switch the codec reads and flips. */
	public static boolean ciphering;
}
