package com.jp.protection.pub.pro.lserver;

/**
 * Stand-in for the licensing library's licence server access: the licence server is reached when
 * its address is set (the system property {@code synezo.licensing.url}).
 */
public class LicenseServer {

	private static final LicenseServer INSTANCE = new LicenseServer();

	public static LicenseServer getInstance() {
		return INSTANCE;
	}

	/** Whether a licence server address is set. */
	public boolean isEnabled() {
		return System.getProperty(LicensingServiceFactory.SERVICE_URL_PROPERTY) != null;
	}
}
