package com.jp.protection.pub;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the licensing library's licence information: what a licence host and its
 * sessions read of a licence (status 2 is a valid licence).
 */
public interface LicenseInfo extends i {

	int getStatus();

	int getLicenseType();

	int getProtectionType();

	int getFlags();

	String getTitle();

	String getUserName();

	int getLicenseCount();

	int getUsageCount();

	Date getExpiryDate();

	int getWarningDays();

	int getTrialDays();

	int getUsageDays();

	/** The licence's value of the key, or the default when it has none. */
	String getProperty(String key, String defaultValue);

	/** The names of the features the licence lists. */
	Collection getFeatures();

	/** Whether the licence enables the feature in the given mode. */
	boolean isFeatureEnabled(String feature, int mode);

	String getSerialNumber();

	String getLicenseId();

	String getLicenseNumber();

	int getProductType();

	String getProductName();

	String getProductEdition();

	String getVersion();

	String getBuild();

	String getVendor();

	String getActivationKey();

	/** The licence text the user accepts with the licence. */
	String getLicenseText();

	Date getIssueDate();

	Date getExpirationDate();

	default int a() {
		return getStatus();
	}

	default String a(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	default int b() {
		return getFlags();
	}

	default String e() {
		return getSerialNumber();
	}

	default int f() {
		return getLicenseType();
	}

	default String f_3() {
		return getActivationKey();
	}

	default String l() {
		return getProductEdition();
	}

	default Date o() {
		return getExpiryDate();
	}

	default Date p() {
		return getIssueDate();
	}

	default int q() {
		return getLicenseCount();
	}
}
