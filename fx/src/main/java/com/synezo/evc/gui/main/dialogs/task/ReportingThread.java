package com.synezo.evc.gui.main.dialogs.task;

import com.synezo.reporter.ErrorHandler;
import com.synezo.utils.logs.AppLoggers;

/**
 * A Thread extension whose uncaught exceptions are either reported through the ErrorHandler or logged
 */
public class ReportingThread extends Thread{
	
	// When set, uncaught exceptions go to the ErrorHandler instead of the log
	boolean reportErrors = true;

	public ReportingThread(ThreadGroup group, Runnable runnable, String s, long l) {
		super(group, runnable, s, l);
		installExceptionHandler();
	}

	public ReportingThread(Runnable runnable){
		super(runnable);
		installExceptionHandler();
	}
	
	public ReportingThread(Runnable runnable, String name){
		super(runnable, name);
		installExceptionHandler();
	}
	
	public ReportingThread(){
		super();
		installExceptionHandler();
	}
	
	/**
	 * Every constructor installs this handler. The flag is read when the exception occurs, so
	 * setReportErrors still takes effect after start.
	 */
	private void installExceptionHandler(){
		
		setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				if (isReportErrors())
					ErrorHandler.reportFatal(throwable);
				else
					AppLoggers.prototyperLogger.error(throwable);
			}
		});
		
	}

	public void setReportErrors(boolean reportErrors) {
		this.reportErrors = reportErrors;
	}

	public boolean isReportErrors() {
		return reportErrors;
	}
}
