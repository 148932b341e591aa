package com.synezo.evc.igu.main;

/**
 * Tells whether a project is being loaded: beginLoad when the opening starts, endLoad when it ends
 * or fails.
 */
public class ProjectRegistry {

	private int loads;

	public synchronized void beginLoad() {
		loads++;
	}

	public synchronized void endLoad() {
		if (loads > 0) {
			loads--;
		}
	}

	public synchronized boolean isLoading() {
		return loads > 0;
	}
}
