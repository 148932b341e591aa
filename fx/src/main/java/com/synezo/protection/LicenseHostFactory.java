/*
 * Factory for the headless protection library that builds StandardLicenseHost instances; its
 * static reset points the inherited factory-class field at ProProtectionFactory and clears the
 * cached instance.
 */
package com.synezo.protection;

import com.jp.protection.pub.HeadlessProtectionFactory;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseReader;

public class LicenseHostFactory extends HeadlessProtectionFactory {
    
	public static void resetProtectionFactory() {
    	fProtectionFactoryClass = ProProtectionFactory.class;
    	fInstance = null;
    }
    
	@Override
    protected LicenseHost createLicenseHostInt(LicenseReader license, LicenseHostListener hostListener) 
	{
        return new StandardLicenseHost(license, hostListener);
    }
}
