package com.synezo.server.web;

import java.util.Locale;

/**
 * Settings the server model shares.
 */
public class Constants {

	/** Locale of a user who has not chosen one. */
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	/** Disk space, in bytes, an account gets for each prototyper copy: 1 GB. */
	public static final Long ACCOUNT_DISK_SPACE = 1024L * 1024L * 1024L;
}
