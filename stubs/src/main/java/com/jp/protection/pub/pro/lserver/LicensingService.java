package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service: a connection to a licence server, on
 * which sessions are opened and licences locked; the data maps carry the request properties.
 */
public interface LicensingService {

	LicensingServiceSession openSession(Map data);

	void addListener(LicensingServiceListener listener);

	void removeListener(LicensingServiceListener listener);

	void close();

	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map data);

	LicensingServiceResult lockLicense(LicenseData.Request request, Map data);

	LicensingServiceResult canLockLicense(LicenseData.Request request, Map data);

	LicensingServiceResult confirmLicenseLock(String licenseId, Map data);

	LicensingServiceResult unlockLicense(String ticket, Map data);
}
