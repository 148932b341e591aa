package com.jp.protection.pub;

import java.util.Date;

/**
 * Stand-in for the licensing library's licence. No licence is issued here: an instance holds no
 * type, state, number, dates or product, so it grants nothing.
 */
public class LicenseImpl implements License, LicenseSource {

	private int licenseType;

	private int licenseState;

	private String activationKey;

	private String licenseNumber;

	private Date licenseIssueDate;

	private Date licenseExpireDate;

	private int gracePeriod;

	private int licenseOptions;

	private String product;

	private String productEdition;

	private int productMajorVersion;

	private int productMinorVersion;

	private int userLicensingModel;

	public int getLicenseType() {
		return licenseType;
	}

	public int getLicenseState() {
		return licenseState;
	}

	public String getActivationKey() {
		return activationKey;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public Date getLicenseIssueDate() {
		return licenseIssueDate;
	}

	public Date getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public int getGracePeriod() {
		return gracePeriod;
	}

	public int getLicenseOptions() {
		return licenseOptions;
	}

	public String getProduct() {
		return product;
	}

	public String getProductEdition() {
		return productEdition;
	}

	public int getProductMajorVersion() {
		return productMajorVersion;
	}

	public int getProductMinorVersion() {
		return productMinorVersion;
	}

	public int getUserLicensingModel() {
		return userLicensingModel;
	}

	/** The licence number and product, or "no licence" when there is none. */
	public String getDescription() {
		if (licenseNumber == null) {
			return "no licence";
		}
		return licenseNumber + (product != null ? " (" + product + ")" : "");
	}
}
