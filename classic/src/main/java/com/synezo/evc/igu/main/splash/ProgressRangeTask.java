/*
 * Resets the splash progress bar to the range 0..totalWork with nothing done yet.
 * SplashProgressMonitor.beginTask posts it through PSplashHandler.runOnDisplay so the widget is
 * touched only on the display thread.
 */
package com.synezo.evc.igu.main.splash;

/**
 * Tasks to be done by SplashProgressMonitor.
 * 
 */
class ProgressRangeTask implements Runnable {
	@Override
	public void run() {
		// Once the monitor widget is disposed, the update is skipped.
		if (monitor.isDisposed())
			return;
		
		monitor.handler.progressBar.setMinimum(0);
		monitor.handler.progressBar.setMaximum(totalWork);
		monitor.handler.progressBar.setSelection(0);
	}
	
	ProgressRangeTask (SplashProgressMonitor monitor, int totalWork) {
		this.monitor = monitor;
		this.totalWork = totalWork;
	}
	
	final SplashProgressMonitor monitor;
	private final int totalWork;
};
