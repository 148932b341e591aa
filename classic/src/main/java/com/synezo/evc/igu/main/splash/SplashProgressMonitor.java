package com.synezo.evc.igu.main.splash;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Progress monitor for the splash that updates the progress bar in the SWT thread.
 */
class SplashProgressMonitor extends ProgressMonitorPart  {
	final PSplashHandler handler;

	/**
	 * Create an instance.
	 * 
	 * @param handler The controller class for the splash image
	 * @param parent The parent SWT composite
	 */
	public SplashProgressMonitor(final PSplashHandler handler, final Composite parent) {
		// Children are positioned by hand: the layout passed to super is null and is cleared again
		// below.
		super(parent, null);
		this.handler = handler;
		setLayout(null);
	}

	public ProgressIndicator getProgressIndicator() {
		return fProgressIndicator;
	}

	public Label getLabel() {
		return fLabel;
	}
	/** 
	 * Overrides the base implementation to perform the setup 
	 * work in the SWT thread.
	 */
	@Override
	public void beginTask(final String name, final int totalWork) {
		// The task name is ignored and the base beginTask is not called. Only the bar range is
		// reset.
		PSplashHandler.runOnDisplay(handler, new ProgressRangeTask(this, totalWork));
	}

	/** 
	 * Overrides the base implementation to perform the setup 
	 * work in the SWT thread.
	 */
	@Override
	public void done() {
		PSplashHandler.runOnDisplay(handler, new ProgressDoneTask(this));
	}
	/** 
	 * Overrides the base implementation to perform the setup 
	 * work in the SWT thread.
	 */
	public void internalWorked(final double work) {
		PSplashHandler.runOnDisplay(handler, new ProgressStepTask(this, work));
	}
	/** 
	 * Overrides the base implementation to perform the setup 
	 * work in the SWT thread.
	 */
	@Override
	public void setFont(final Font font) {
		PSplashHandler.runOnDisplay(handler, new SetFontTask(this, font));
	}
	

	/** 
	 * Overrides the base implementation to perform the setup 
	 * work in the SWT thread.
	 */
	@Override
	protected void updateLabel() {
		PSplashHandler.runOnDisplay(handler, new UpdateLabelTask(this));
	}

	// Base implementations, called from the tasks in the SWT thread.
	void setFontDirectly(final Font font) {
		super.setFont(font);
	}

	void updateLabelDirectly() {
		super.updateLabel();
	}
}
