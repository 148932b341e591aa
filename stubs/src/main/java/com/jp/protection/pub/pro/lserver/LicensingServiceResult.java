package com.jp.protection.pub.pro.lserver;

/**
 * Stand-in for the licensing library's licensing service result: the status of a licensing call
 * (1 done, 2 refused with a message, 3 the call failed, 4 trial, 5 blocked) and its message.
 */
public interface LicensingServiceResult {

	int getStatus();

	String getMessage();

	/** The ID of the activation a validation found; null when there is none. */
	String getActivationId();

	/** The status (see {@link #getStatus()}). */
	default int getCode() {
		return getStatus();
	}

	/** The ticket of a licence lock the server granted (its activation ID); null when there is none. */
	default String getTicket() {
		return getActivationId();
	}

	/** The result of a licence request, carrying the licence handed out. */
	interface LicenseResult extends LicensingServiceResult {

		LicenseData getLicense();
	}
}
