package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service: a connection to a licence server, on
 * which sessions are opened and licences locked; the data maps carry the request properties.
 */
public interface LicensingService {

	/** Opens a session on the licence server; a service that keeps no sessions opens none. */
	default LicensingServiceSession openSession(Map data) {
		throw new UnsupportedOperationException("this licensing service opens no sessions");
	}

	/** Registers a listener; a service that sends no events keeps none. */
	default void addListener(LicensingServiceListener listener) {
	}

	default void removeListener(LicensingServiceListener listener) {
	}

	/** Closes the connection; a service that holds none has nothing to release. */
	default void close() {
	}

	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map data);

	LicensingServiceResult lockLicense(LicenseData.Request request, Map data);

	LicensingServiceResult canLockLicense(LicenseData.Request request, Map data);

	LicensingServiceResult confirmLicenseLock(String licenseId, Map data);

	LicensingServiceResult unlockLicense(String ticket, Map data);
}
