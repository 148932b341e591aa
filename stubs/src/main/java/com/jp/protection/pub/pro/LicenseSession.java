package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseInfo;

/**
 * Stand-in for the licensing library's licence session of the activation and deactivation
 * wizards: the licence of the professional host they work on and the request code that the
 * licence server is given for it (the host's installation ID).
 */
public class LicenseSession {

	private final SessionLicense license;

	private final String requestCode;

	public LicenseSession(LicenseInfo license, String requestCode) {
		this.license = new SessionLicense(license);
		this.requestCode = requestCode;
	}

	public SessionLicense getLicense() {
		return license;
	}

	public String getRequestCode() {
		return requestCode;
	}

	/** The session's licence: its key and properties; none when the host holds no licence. */
	public static class SessionLicense {

		private final LicenseInfo info;

		SessionLicense(LicenseInfo info) {
			this.info = info;
		}

		/** The licence's activation key as read from the licence; null when there is none. */
		public String getKey() {
			return info != null ? info.getActivationKey() : null;
		}

		public String getProperty(String key, String defaultValue) {
			return info != null ? info.getProperty(key, defaultValue) : defaultValue;
		}
	}
}
