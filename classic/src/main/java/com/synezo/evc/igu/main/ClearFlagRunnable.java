/*
 * Sets the first element of a shared boolean array to false when run, so any loop polling it
 * stops.
 */
package com.synezo.evc.igu.main;

class ClearFlagRunnable implements Runnable {
	final ApplicationStartRunnable owner;
	private final boolean[] flags;

	ClearFlagRunnable(ApplicationStartRunnable owner, boolean[] flags) {
		this.owner = owner;
		this.flags = flags;
	}

	public void run() {
		flags[0] = false;
	}
}
