/*
 * Checked exception that prefixes every message with a fixed label; the two-argument form also
 * appends a trailing colon and keeps the cause.
 */
package com.synezo.fileserveraccess.exception;

public class FileServerAccessException extends Exception {

	private static final long serialVersionUID = -8926872492995237526L;

	public FileServerAccessException(String message) {
		super("Error FileServerAccessException :" + message);
	}

	public FileServerAccessException(String message, Throwable cause) {
		super("Error FileServerAccessException :" + message + " :", cause);
	}

}
