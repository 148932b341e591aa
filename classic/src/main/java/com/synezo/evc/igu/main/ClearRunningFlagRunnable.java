package com.synezo.evc.igu.main;

/**
 * Runnable that clears the running flag
 */
class ClearRunningFlagRunnable implements Runnable {
	/**
	 * Parent that created this object
	 */
	final LicenseCheckRunnable parent;
	
	/**
	 * Flags shared with the run loop; the first one keeps it running
	 */
	private final boolean[] running;

	/**
	 * Constructor
	 * @param parent Parent that created this object
	 * @param running Flags shared with the run loop
	 */
	ClearRunningFlagRunnable(LicenseCheckRunnable parent, boolean[] running) {
		this.parent = parent;
		this.running = running;
	}
	
	/**
	 * Clears the running flag
	 */
	public void run() {
		running[0] = false;
	}
}
