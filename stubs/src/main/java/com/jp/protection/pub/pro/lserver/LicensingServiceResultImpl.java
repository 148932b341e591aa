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
}
