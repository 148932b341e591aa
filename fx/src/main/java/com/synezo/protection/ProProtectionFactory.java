/*
 * Professional factory whose one override makes each license host it builds a ProLicenseHost;
 * ProtectionLauncher selects it for professional configurations through
 * LicenseHostFactory.resetProtectionFactory.
 */
package com.synezo.protection;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.pro.HeadlessProtectionFactoryPro;

public class ProProtectionFactory extends HeadlessProtectionFactoryPro {
	 

	@Override
	protected LicenseHost createLicenseHostInt(LicenseReader license,
			LicenseHostListener hostListener) {
		return new ProLicenseHost(license, hostListener);
	}
	
}
