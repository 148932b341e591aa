package com.synezo.evc.igu.main.splash;

import org.eclipse.core.runtime.Platform;

/**
 * Tasks to be done by SplashProgressMonitor.
 * 
 */
class ProgressDoneTask implements Runnable {
	@Override
	public void run() {
		if (monitor.isDisposed())
			return;

		// Setting min to 0, then max and selection to 1 shows a full bar whatever the earlier range was.
		// The splash is closed afterwards.
		monitor.handler.progressBar.setMinimum(0);
		monitor.handler.progressBar.setMaximum(1);
		monitor.handler.progressBar.setSelection(1);
		
		// dismiss splash
		Platform.endSplash();
		
	}
	
	ProgressDoneTask (SplashProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	final SplashProgressMonitor monitor;
};
