package com.jp.protection.pub;

import java.util.Date;

/**
 * Stand-in for the licensing library's licence: the values a licence file carries.
 */
public interface License extends LicenseInfo {

	int getLicenseType();

	int getLicenseState();

	String getActivationKey();

	String getLicenseNumber();

	Date getLicenseIssueDate();

	Date getLicenseExpireDate();

	int getGracePeriod();

	int getLicenseOptions();

	String getProduct();

	String getProductEdition();

	int getProductMajorVersion();

	int getProductMinorVersion();

	int getUserLicensingModel();

	/** {@link #getLicenseNumber()}. */
	default String getNumber() {
		return getLicenseNumber();
	}
}
