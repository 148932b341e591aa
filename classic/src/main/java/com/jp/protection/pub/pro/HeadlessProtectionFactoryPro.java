package com.jp.protection.pub.pro;

import com.jp.protection.pub.HeadlessProtectionFactory;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;

/**
 * Headless factory that creates a {@link TrialLicense} as license host.
 */
public class HeadlessProtectionFactoryPro extends HeadlessProtectionFactory {

    /**
     * Creates a TrialLicense instance for the given reader and adapter.
     */
    @Override
    protected LicenseHost doCreateLicenseHost(LicenseReader licenseReader, LicenseAdapter store)
    {
        return new TrialLicense(licenseReader, store);
    }
}
