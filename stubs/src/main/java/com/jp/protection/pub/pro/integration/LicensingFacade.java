package com.jp.protection.pub.pro.integration;

import dev.model.Customer;

import java.util.Map;

/**
 * Stand-in for the licensing library's licensing facade: the licensing server's activation and
 * deactivation of a licence.
 */
public interface LicensingFacade {

	LicensingFacadeResult activateLicense(byte[] licenseData, Customer customer, String licenseKey, String login,
			String password, Map options);

	LicensingFacadeResult deactivateLicense(byte[] licenseData, String licenseKey, String login, String password,
			Map options);

	/** A licence for the licence's values. */
	LicensingFacadeResult getLicense(LicenseInfo licenseInfo, Customer customer, String login, String password,
			Map options);

	/** A licence of the scope (a query or licence key). */
	LicensingFacadeResult getLicense(String licenseScope, Customer customer, String login, String password,
			Map options);

	/** A licence as described. */
	LicensingFacadeResult getLicense(LicenseDescr licenseDescr, Customer customer, String login, String password,
			Map options);

	/** The facade's version. */
	String getVersion();
}
