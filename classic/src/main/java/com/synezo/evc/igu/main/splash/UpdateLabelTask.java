/*
 * Refreshes the splash monitor's label on the display thread through the base updateLabel, unless
 * the monitor is already disposed.
 */
package com.synezo.evc.igu.main.splash;

/**
 * Tasks to be done by SplashProgressMonitor.
 * 
 */
class UpdateLabelTask implements Runnable {
	@Override
	public void run() {
		if (monitor.isDisposed())
			return;
		monitor.updateLabelDirectly();
	}
	
	UpdateLabelTask (SplashProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	final SplashProgressMonitor monitor;
};
