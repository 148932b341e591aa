package com.synezo.evc.igu.main;

import java.awt.Frame;

import javax.swing.JOptionPane;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.swt.widgets.Display;

/**
 * When the license host's n().e() matches one fixed name, it shows a Swing error dialog on the
 * given frame and sets the owning application's exit code to EXIT_OK. In every case it then runs
 * ResetFlagRunnable synchronously on the SWT display with the shared results array.
 */
class LicenseExpiryRunnable implements Runnable {
	private final Frame serverFrame;

	private final Display display;

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (Application.licenseManager.getLicenseHost().n().e()
				.equals("Examplesoft Prototyper 3.0 beta")) {
			JOptionPane.showMessageDialog(serverFrame, "License has expired",
					"License expired", JOptionPane.ERROR_MESSAGE);

			Application.setExitCode(EventLoopRunner.getApplication(owner),
					IApplication.EXIT_OK);
		}

		display.syncExec(new ResetFlagRunnable(this, results));
		// With a null runnable, SWT only wakes the display's event loop.
		display.asyncExec(null);
	}

	LicenseExpiryRunnable(EventLoopRunner paramEventLoopRunner,
			Frame serverFrame, Display display, boolean[] results) {
		this.owner = paramEventLoopRunner;
		this.serverFrame = serverFrame;
		this.display = display;
		this.results = results;
	}

	final EventLoopRunner owner;

	private final boolean[] results;
}
