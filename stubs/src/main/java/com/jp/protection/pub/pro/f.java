package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.i;
import com.jp.protection.pub.m;

import java.util.Date;

/**
 * Stand-in for the licensing library's professional protection, the licence host under its short
 * member names. {@link com.jp.protection.pub.LicenseHost} answers it with its named members.
 */
public interface f extends m {

	/** The date the licence expires, the grace period added when asked. */
	Date b(boolean withGracePeriod);

	/** The activation key of the licence. */
	String C();

	/** The reader of the licence file. */
	LicenseReader f();

	/** The licence. */
	i n();

	/** Whether the licence is valid. */
	boolean s();

	/** A stored activation number; none is kept, so it answers 0. */
	long a(String key, boolean allStorages, long defaultValue, boolean verbose);

	/** The protection whose licence is in force. */
	f q();

	/** Whether the licence is valid, as {@link #s()}. */
	boolean l();

	/** The licence's count that a new account's position follows (SignUpDialog). */
	int a_3(i licence);
}
