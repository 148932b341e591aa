package com.synezo.evc.igu.main.splash;

import org.eclipse.ui.internal.StartupThreading.StartupRunnable;

/**
 * Runnable wrapper for splash operations posted to the display thread.
 */
class SplashRunnable extends StartupRunnable {
	/**
	 * Wrapping as a StartupRunnable lets the delegate run under workbench startup threading. Any
	 * exception from delegate.run() surfaces through runWithException.
	 */
	SplashRunnable(final PSplashHandler handler, final Runnable delegate) {
		this.handler = handler;
		this.delegate = delegate;
	}
	
	@Override
	public void runWithException() throws Throwable {
		delegate.run();
	}

	final PSplashHandler handler;
	private final Runnable delegate;
}
