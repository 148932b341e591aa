/*
 * Error report that follows the shared header with a free-text message.
 */
package com.synezo.reporter;

import java.util.LinkedHashMap;

public class JvmErrorReport extends AbstractErrorReport {
	
	private String message;

	public JvmErrorReport(LinkedHashMap<Object, Object> systemProperties, String message) {
		super(systemProperties);
		this.message = message;
	}

	@Override
	protected StringBuffer createBuffer() {
		return new StringBuffer("JVM Error Report\n\n");
	}

	@Override
	protected void appendDetails(StringBuffer report) {
		report.append("\n");
		// A null message adds only the blank line.
		report.append(message != null ? message : "");
	}

}
