/*
 * Checks the license file at start and after each interval while the monitor runs; an exception
 * ends the loop only if TrialLicense.reentrant was set at start.
 */
package com.jp.protection.pub.pro;

class MonitorThread extends Thread {

	private final LicenseMonitor monitor;

	MonitorThread(LicenseMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		boolean reentrant = TrialLicense.reentrant;
		monitor.checkLicenseFile();
		while (monitor.running) {
			try {
				sleep(monitor.getInterval());
				if (monitor.running) {
					monitor.checkLicenseFile();
				}
			} catch (Exception e) {
				if (reentrant) {
					break;
				}
			}
		}
		// Clearing the field lets the monitor's start() create a fresh thread later.
		monitor.thread = null;
	}
}
