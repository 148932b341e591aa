/*
 * Watches the license file and re-validates the license, forcing validation when the file has
 * changed. start() creates a MonitorThread lazily through getThread(). That thread calls
 * checkLicenseFile once, then again after each intervalMillis sleep (one minute by default) while
 * running is true. stop() interrupts the thread and clears running. checkLicenseFile compares the
 * file's modification time and readability with the values the previous refresh() recorded, so
 * each check also updates the baseline for the next one.
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.ProtectionLauncher;

import java.io.File;

public class LicenseMonitor {

	protected boolean running = true;
	protected long lastModified;
	protected TrialLicense manager;
	protected Thread thread;
	protected ProductInfo productInfo;
	/**
	 * Starts false, so a file that is readable on the first check counts as changed and forces
	 * validation.
	 */
	protected boolean lastReadable = false;
	protected long intervalMillis = 1L * 60L * 1000L;

	public LicenseMonitor(TrialLicense license, ProductInfo productInfo) {
		this.manager = license;
		this.productInfo = productInfo;
	}

	public LicenseMonitor(ProtectionLauncher launcher) {
		this.manager = (TrialLicense) launcher.getLicenseHost();
		this.productInfo = launcher.getProductInfo();
	}

	public boolean isRunning() {
		// MonitorThread clears thread when its loop ends, so a finished monitor reports not
		// running even while running is still true, and start() can then launch a new thread.
		return thread != null && running;
	}

	public void start() {
		if (!isRunning()) {
			running = true;
			getThread().start();
		}
	}

	public void stop() {
		if (isRunning()) {
			if (thread != null) {
				thread.interrupt();
			}
			running = false;
		}
	}

	public long getInterval() {
		return intervalMillis;
	}

	public void setInterval(long interval) {
		this.intervalMillis = interval;
	}

	protected Thread getThread() {
		if (thread == null) {
			thread = new MonitorThread(this);
		}
		return thread;
	}

	/**
	 * Re-validates the license, forcing it when the license file was modified
	 * or its readability changed since the last check.
	 */
	public boolean checkLicenseFile() {
		File file;
		boolean modified = false;
		file = manager.getLicenseFileHolder().getFile();
		// The file counts as changed when it is readable with a new timestamp, or when it became
		// readable or unreadable; an unreadable file with an unchanged flag is not forced.
		if ((file.canRead() && (file.lastModified() != lastModified))
				|| (lastReadable != file.canRead())) {
			modified = true;
		}
		return refresh(modified);
	}

	/**
	 * Validates the license and remembers the current state of the license
	 * file. Returns true when the license status is 2 (valid).
	 */
	public boolean refresh(boolean forced) {
		validateLicense(forced);
		LicenseInfo info = manager.getLicenseInfo();
		// Status 2 means valid; a null LicenseInfo counts as invalid.
		boolean valid = info != null && info.getStatus() == 2;
		File file = manager.getLicenseFileHolder().getFile();
		if (file.canRead()) {
			// The timestamp is recorded only while the file is readable, so an unreadable file
			// keeps the previous time for the next comparison.
			lastModified = file.lastModified();
		}
		lastReadable = file.canRead();
		return valid;
	}

	protected void validateLicense(boolean force) {
		manager.onUpdate(productInfo.getProductCode(),
				productInfo.getMajorVersion(), productInfo.getMinorVersion(),
				force);
	}

}
