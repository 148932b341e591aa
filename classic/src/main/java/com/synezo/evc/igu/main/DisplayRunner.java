package com.synezo.evc.igu.main;

import java.awt.EventQueue;

import org.eclipse.swt.widgets.Display;

/**
 * Dispatches SWT events while ApplicationStartRunnable updates the application's status on the
 * AWT event queue
 */
class DisplayRunner implements Runnable {

	final Application application;

	DisplayRunner(Application application) {
		this.application = application;
	}

	public void run() {
		Display display = Display.getCurrent();
		// Shared with ApplicationStartRunnable, whose ClearFlagRunnable clears running[0]
		boolean[] running = new boolean[] {true};

		EventQueue.invokeLater(new ApplicationStartRunnable(this, display, running));

		while (running[0]) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Throwable t) {
				// errors are ignored so the loop keeps running
			}
		}
	}

	static Application getApplication(DisplayRunner runner) {
		return runner.application;
	}
}
