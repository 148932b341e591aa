/*
 * Applies a font to the splash monitor on the display thread by calling the base
 * ProgressMonitorPart.setFont through setFontDirectly. Does nothing once the monitor is disposed.
 */
package com.synezo.evc.igu.main.splash;

import org.eclipse.swt.graphics.Font;

/**
 * Tasks to be done by SplashProgressMonitor.
 * 
 */
class SetFontTask implements Runnable {
	@Override
	public void run() {
		if (monitor.isDisposed())
			return;
		monitor.setFontDirectly(font);
	}
	
	SetFontTask (SplashProgressMonitor monitor, Font font) {
		this.monitor = monitor;
		this.font = font;
	}
	
	final SplashProgressMonitor monitor;
	private final Font font;
};
