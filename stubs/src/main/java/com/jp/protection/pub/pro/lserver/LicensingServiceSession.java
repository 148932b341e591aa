package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service session: the licence calls of one
 * session on a licensing service.
 */
public interface LicensingServiceSession extends LicensingService {

	LicensingServiceResult validate(LicenseData.Request request, Map data);

	LicensingServiceResult requestLicense(LicenseData.Request request, Map data);

	LicensingServiceResult query(LicenseData.Request request, Map data);

	LicensingServiceResult deactivate(String activationId, Map data);
}
