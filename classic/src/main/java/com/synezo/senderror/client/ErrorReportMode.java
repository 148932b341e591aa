package com.synezo.senderror.client;

/**
 * Indicates which type of error dialog will be shown.
 */
public enum ErrorReportMode {
	/**
	 * Counted as a crash metric. The dialog shows only when client sending is enabled, and it
	 * ignores any title and message the caller gave.
	 */
	SHOW_FATAL_ERROR_DIALOG,
	
	/**
	 * This report will show an error message dialog at the moment of creating
	 * the report in error reporter utility. Once the error dialog is closed it 
	 * will automatically send the error report.
	 */
	SHOW_ERROR,
	
	/**
	 * This report will show an warning message dialog at the moment of creating
	 * the report in error reporter utility. Once the warning dialog is closed it
	 * will automatically send the error report.
	 */
	SHOW_WARNING,
	
	/**
	 * This report will only send the error report automatically.
	 */
	ONLY_SEND_REPORT
}
