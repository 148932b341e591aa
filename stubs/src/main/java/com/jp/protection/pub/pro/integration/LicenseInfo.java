package com.jp.protection.pub.pro.integration;

import java.util.Date;

/**
 * Stand-in for the licensing library's licence description sent to the licensing facade: the
 * licence's dates, copied from a licence source by property name.
 */
public class LicenseInfo {

	private Date licenseIssueDate;

	private Date licenseExpireDate;

	public Date getLicenseIssueDate() {
		return licenseIssueDate;
	}

	public void setLicenseIssueDate(Date licenseIssueDate) {
		this.licenseIssueDate = licenseIssueDate;
	}

	public Date getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public void setLicenseExpireDate(Date licenseExpireDate) {
		this.licenseExpireDate = licenseExpireDate;
	}
}
