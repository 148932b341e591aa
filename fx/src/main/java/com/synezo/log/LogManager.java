package com.synezo.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The controls' log: one shared instance that writes through java.util.logging under the
 * "com.synezo" logger.
 */
public class LogManager {

	public static final LogManager instance = new LogManager();

	private final Logger logger = Logger.getLogger("com.synezo");

	public void logInfo(String message) {
		logger.info(message);
	}

	/**
	 * Logs the throwable with the given context text as an error entry.
	 */
	public void sendReport(Throwable throwable, String message) {
		logger.log(Level.SEVERE, message, throwable);
	}
}
