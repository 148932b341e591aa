/*
 * Every callback of n ends the JVM with exit status 0, so no handler ever returns to its caller.
 */
package com.synezo.evc.igu.main;

import com.jp.protection.pub.m;
import com.jp.protection.pub.n;

class ExitOnViolationListener implements n {
	public boolean a(m event) {
		System.exit(0);
		// Unreachable; present only to satisfy the boolean return type.
		return false;
	}
	
	public boolean b(m event) {
		System.exit(0);
		return false;
	}
	
	public boolean c(m event) {
		System.exit(0);
		return false;
	}
	
	public boolean a(m event, String detail) {
		System.exit(0);
		return false;
	}
	
	public boolean d(m event) {
		System.exit(0);
		return false;
	}	
}
