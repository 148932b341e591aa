/*
 * Moves the splash progress bar on by one internalWorked amount on the display thread. Nothing
 * happens once the monitor is disposed.
 */
package com.synezo.evc.igu.main.splash;

/**
 * Tasks to be done by SplashProgressMonitor.
 * 
 */
class ProgressStepTask implements Runnable {
	@Override
	public void run() {
		if (monitor.isDisposed())
			return;
		
		int value = monitor.handler.progressBar.getSelection();
		// The sum is truncated to an int, so a selection of 3 plus 0.7 stays at 3.
		monitor.handler.progressBar.setSelection((int) (value + amount));
	}
	
	ProgressStepTask (SplashProgressMonitor monitor, double amount) {
		this.monitor = monitor;
		this.amount = amount;
	}
	
	final SplashProgressMonitor monitor;
	private final double amount;
};
