/*
 * Standard license host, created by LicenseHostFactory, with the same major-version-only check as
 * ProLicenseHost.
 */
package com.synezo.protection;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseReader;

public class StandardLicenseHost extends LicenseHost {

	public StandardLicenseHost(LicenseReader license,
			LicenseHostListener hostListener) {
		super(license, hostListener);
	}

	@Override
	protected boolean checkProductVersionsImpl(LicenseImpl userLicense,
			String productCode, int productMajorVersion,
			int productMinorVersion) {

		// Passes when the license's major version does not exceed the product's; minor versions
		// are not compared.
		if (userLicense.getProductMajorVersion() <= productMajorVersion) {
			return true;
		} else {
			return false;
		}
	}

}
