package com.jp.protection.pub.pro.lserver;

/**
 * Stand-in for the licensing library's licensing service result: a status and its message.
 */
public class LicensingServiceResultImpl implements LicensingServiceResult {

	private final int status;

	private final String message;

	public LicensingServiceResultImpl(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getActivationId() {
		return null;
	}

	/** The status as a word: done, refused, failed, trial, blocked; the number for another status. */
	public static String codeToString(int status) {
		switch (status) {
		case 1:
			return "done";
		case 2:
			return "refused";
		case 3:
			return "failed";
		case 4:
			return "trial";
		case 5:
			return "blocked";
		default:
			return String.valueOf(status);
		}
	}
}
