/*
 * Logs time elapsed since a caller-supplied start through a lazily created shared instance.
 */
package com.synezo.utils.logs;

import org.eclipse.core.runtime.Platform;

public class TimeLogController {

    private static TimeLogController instance;

	private enum TimeFormat {
		MILLISECONDS,
		SECONDS,
	}

	private TimeFormat timeFormat = TimeFormat.MILLISECONDS;

	public static TimeLogController getInstance() {
		if (instance == null)
			instance = new TimeLogController();
		return instance;
	}

	private TimeLogController() {

	}

	public void logElapsed(String msg, long startTime) {
		long currentTime = System.currentTimeMillis();
		// With the millisecond default the divisor is 1, so a start 250 ms ago logs msg: 250.
		long elapsedTime = (currentTime - startTime) / (timeFormat.equals(TimeFormat.SECONDS) ? 1000 : 1);
        StringBuilder sb = new StringBuilder(msg + ": ");
        sb.append(String.valueOf(elapsedTime));
		
		if (Platform.inDevelopmentMode()) {
			System.out.println(sb.toString());
		} else {
			// Outside development mode, output goes to the log only if the JP_rootPath property is
			// set; otherwise it is dropped.
			if (System.getProperty("JP_rootPath") != null) {
                AppLoggers.prototyperLogger.info(sb.toString());
			}
		}
	}
}
