package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's protection state: the shared switch that its serial
 * number formatter reads and sets.
 */
public class ProtectionState {

	/** The shared switch the serial number formatter reads and sets. */
	public static int flag;
}
