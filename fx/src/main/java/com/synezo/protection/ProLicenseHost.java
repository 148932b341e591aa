/*
 * License host for the professional factory, whose version check compares only major versions.
 */
package com.synezo.protection;

import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.pro.LicenseHostPro;

public class ProLicenseHost extends LicenseHostPro {

	public ProLicenseHost(LicenseReader license,
			LicenseHostListener hostListener) {
		super(license, hostListener);
	}

	@Override
	protected boolean checkProductVersionsImpl(LicenseImpl userLicense,
			String productCode, int productMajorVersion,
			int productMinorVersion) {

		// A license passes when its major version is at most the product's: license 3 against
		// product 4 passes, and 5 against 4 fails.
		if (userLicense.getProductMajorVersion() <= productMajorVersion) {
			return true;
		} else {
			return false;
		}
	}

}
