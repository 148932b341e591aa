/*
 * Calls refreshLicense(true) on the given session from its own thread once started.
 */
package com.jp.protection.pub.pro;

class ActivationThread extends Thread {

	private final ProLicenseSession manager;

	ActivationThread(ProLicenseSession manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.refreshLicense(true);
	}
}
