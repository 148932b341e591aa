/*
 * Every callback of the protection listener interface ends the JVM with status 0, so the false
 * return values are never reached.
 */
package com.synezo.evc.igu.main;

class ProtectionExitListener implements com.jp.protection.pub.n {
	public boolean a(com.jp.protection.pub.m event, String reason) {
		System.exit(0);
		return false;
	}

	public boolean a(com.jp.protection.pub.m event) {
		System.exit(0);
		return false;
	}

	public boolean b(com.jp.protection.pub.m event) {
		System.exit(0);
		return false;
	}

	public boolean c(com.jp.protection.pub.m event) {
		System.exit(0);
		return false;
	}

	public boolean d(com.jp.protection.pub.m event) {
		System.exit(0);
		return false;
	}
}
