package com.synezo.evc.igu.main;

import java.awt.EventQueue;
import java.awt.Frame;

import org.eclipse.swt.widgets.Display;

/**
 * Runs the SWT event loop while the license check runs on the AWT event queue
 */
class ApplicationRunLoop implements Runnable {

	/**
	 * Application this loop belongs to
	 */
	final Application application;
	
	/**
	 * Frame of this run loop
	 */
	private final Frame frame;

	/**
	 * Constructor
	 * @param application Application object
	 * @param frame Frame of this run loop
	 */
	ApplicationRunLoop(Application application, Frame frame) {
		this.application = application;
		this.frame = frame;
	}
	
	/**
	 * Starts the license check and dispatches SWT events until it has finished
	 */
	@Override
	public void run() {
		Display display = Display.getCurrent();
		boolean[] running = new boolean[] {true,true};
	
		EventQueue.invokeLater(new LicenseCheckRunnable(this, frame, display, running));
		
		while (running[0] == true) {
			// Dispatch all pending requests from SWT thread
			try { 
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Throwable t) {
				// Ignore errors on readAndDispatch
			}
		}
	}
	
	/**
	 * Returns the application of the given run loop
	 * @param runLoop Run loop
	 * @return Application of the run loop
	 */
	static Application getApplication(ApplicationRunLoop runLoop) {
		return runLoop.application;
	}
}
