package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's listener of the protection manager's violations: told of
 * each kind of violation (the last form with its detail); the answer says whether the program
 * may go on.
 */
public interface n {

	boolean a(m manager);

	boolean a(m manager, String detail);

	boolean b(m manager);

	boolean c(m manager);

	boolean d(m manager);
}
