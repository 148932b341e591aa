/*
 * Moves the license expiry up to the current time when it is unset or already past, so the stored
 * expiry never goes backward; an expiry still in the future is left alone.
 */
package com.jp.protection.pub.pro;

import java.util.Date;

class DateSyncThread extends Thread {

	private final TrialLicense manager;

	DateSyncThread(TrialLicense manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Date date = manager.getExpiry();
		Date now = new Date();
		if ((date == null) || (now.getTime() > date.getTime())) {
			manager.setExpiry(now);
		}
	}
}
