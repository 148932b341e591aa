package com.synezo.evc.igu.main;

import java.awt.Frame;

import javax.swing.JOptionPane;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.swt.widgets.Display;

/**
 * Runnable that checks the license
 */
class LicenseCheckRunnable implements Runnable {
	/**
	 * Parent that created this object
	 */
	final ApplicationRunLoop runLoop;
	
	/**
	 * Parent frame of the license dialogs
	 */
	private final Frame frame;

	/**
	 * Display of the license check
	 */
	private final Display display;

	/**
	 * Flags shared with the run loop; the first one keeps it running
	 */
	private final boolean[] running;

	/**
	 * Constructor
	 * @param runLoop Parent that created this object
	 * @param frame Parent frame of the license dialogs
	 * @param display Display of the license check
	 * @param running Flags shared with the run loop
	 */
	LicenseCheckRunnable(ApplicationRunLoop runLoop, Frame frame,
			Display display, boolean[] running) {
		this.runLoop = runLoop;
		this.frame = frame;
		this.display = display;
		this.running = running;
	}

	/**
	 * Checks the license managing
	 */
	public void run () 
	{
		// Compares the licensed product name with the expired beta release
		if( Application.licenseManager.getLicense().getProduct().equals("Sample Studio 3.0 beta") )
		{
			JOptionPane.showMessageDialog(frame,"License has expired, please indicate a new valid license", "License expired", JOptionPane.ERROR_MESSAGE);
			Boolean b = (Boolean)(Application.licenseManager.requestLicense(frame).first);
			if(b.booleanValue())
				Application.setExitCode(ApplicationRunLoop.getApplication (runLoop),IApplication.EXIT_RESTART);
			else			        			
				Application.setExitCode(ApplicationRunLoop.getApplication (runLoop),IApplication.EXIT_OK);
		}
		display.syncExec(new ClearRunningFlagRunnable(this,running));
						
		// Wakes up the display so that the run loop checks the running flag again
		display.asyncExec(null);
	}
}
