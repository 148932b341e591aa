package com.jp.protection.pub;

import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;

/**
 * Stand-in for the licensing library's headless licence adapter: the licence listener of a
 * licence host that shows no dialogs. {@link #flag} is the library's shared switch that its input
 * formatters read and set. As the base of a licence session it answers whether the licensing
 * service confirmed the licence, from the results the session holds (none here: the base holds no
 * result, so nothing is licensed). The on... hooks are the licence manager's events, ignored
 * until a subclass handles them.
 */
public class AppSettings extends LicenseAdapter {

	/** The shared switch the library's formatters read and set. */
	public static int flag;

	/**
	 * Whether the licensing service confirmed the licence and no later answer withdrew it; with
	 * refresh, the licence is validated again first.
	 */
	public boolean isLicensed(boolean refresh) {
		return refresh ? refreshLicense(false) : hasValidLicense();
	}

	/** Whether the licensing service's last validation confirmed the licence (status 1). */
	public boolean isAuthorized() {
		LicensingServiceResult result = getValidResult();
		return result != null && result.getStatus() == 1;
	}

	/**
	 * The latest result of the session: the pending answer, else the validation, else the
	 * activation; a failed call (status 3) without message when there is none.
	 */
	public LicensingServiceResult getResult() {
		LicensingServiceResult result = getPendingResult();
		if (result == null) {
			result = getValidResult();
		}
		if (result == null) {
			result = getLicenseResult();
		}
		return result != null ? result : new LicensingServiceResultImpl(3, null);
	}

	/** Ends the session: {@link #close()}. */
	public void shutdown() {
		close();
	}

	/** Validates the licence with the licensing service; false here, as nothing validates it. */
	public boolean refreshLicense(boolean forceNew) {
		return false;
	}

	/** Whether the session holds a confirmed licence; none here. */
	public boolean hasValidLicense() {
		return false;
	}

	/** The last validation's result; none here. */
	public LicensingServiceResult getValidResult() {
		return null;
	}

	/** The licensing service's pending answer; none here. */
	public LicensingServiceResult getPendingResult() {
		return null;
	}

	/** The last activation's result; none here. */
	public LicensingServiceResult getLicenseResult() {
		return null;
	}

	/** Closes the session's connection to the licensing service; the base holds none. */
	public void close() {
	}

	public void onAcceptedChanged(LicenseManager manager, LicenseInfo license, boolean accepted) {
	}

	public void onAttached(LicenseManager manager, LicenseInfo license) {
	}

	public void onCountChanged(LicenseManager manager, LicenseInfo license, int count) {
	}

	public void onExpired(LicenseManager manager, LicenseInfo license) {
	}

	public void onMessageChanged(LicenseManager manager, LicenseInfo license, String message) {
	}

	public void onNameChanged(LicenseManager manager, LicenseInfo license, String reason) {
	}

	public void onReaderChanged(LicenseReader reader, String reason) {
	}

	public void onReaderError(LicenseReader reader, String reason) {
	}

	public void onStarted(LicenseManager manager, LicenseInfo license) {
	}

	public void onStopped(LicenseManager manager, LicenseInfo license) {
	}

	public void onUpdate(LicenseManager manager, LicenseInfo license, String activationKey, boolean valid) {
	}
}
