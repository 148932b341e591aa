package com.jp.protection.pub.pro.integration.ws.gen;

import java.util.Calendar;

/**
 * Stand-in for the licensing web service's licence information: the licence's dates as the
 * service takes them.
 */
public class LicenseInfo {

	private Calendar licenseIssueDate;

	private Calendar licenseExpireDate;

	public Calendar getLicenseIssueDate() {
		return licenseIssueDate;
	}

	public void setLicenseIssueDate(Calendar licenseIssueDate) {
		this.licenseIssueDate = licenseIssueDate;
	}

	public Calendar getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public void setLicenseExpireDate(Calendar licenseExpireDate) {
		this.licenseExpireDate = licenseExpireDate;
	}
}
