package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's headless licence adapter: the licence listener of a
 * licence host that shows no dialogs. {@link #flag} is the library's shared switch that its input
 * formatters read and set.
 */
public class AppSettings extends LicenseAdapter {

	/** The shared switch the library's formatters read and set. */
	public static int flag;
}
