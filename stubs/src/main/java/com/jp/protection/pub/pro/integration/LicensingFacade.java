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
}
