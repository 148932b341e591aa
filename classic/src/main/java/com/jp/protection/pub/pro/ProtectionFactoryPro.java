package com.jp.protection.pub.pro;

import com.jp.protection.gui.dialogs.DefaultLicenseReaderIssueResolver;
import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;
import com.jp.protection.gui.dialogs.pro.DefaultLicenseReaderIssueResolverPro;
import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderIssueResolver;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.ProtectionFactory;

import java.awt.Component;

/**
 * Factory for the standard GUI and pro services.
 *
 * @see ProtectionFactory
 */
public class ProtectionFactoryPro extends ProtectionFactory {

    /**
     * Creates a TrialLicense instance for the given reader and adapter.
     */
    @Override
    protected LicenseHost doCreateLicenseHost(LicenseReader licenseReader, LicenseAdapter store)
    {
        return new TrialLicense(licenseReader, store);
    }

    /**
     * Create the standard (pro) implementation of
     * {@link LicenseReaderIssueResolver} for given
     * licensing reader and product info provided.
     *
     * @param licenseReader LicenseReader instance
     * @param component owner component for messages by this resolver
     * @param productInfo used product info details
     */
    @Override
    protected LicenseReaderIssueResolver doCreateReaderIssueResolver(LicenseReader licenseReader, Component component,
                                                    ProductInfo productInfo) {

        DefaultLicenseReaderIssueResolver resolver =
                    new DefaultLicenseReaderIssueResolverPro(
                                                   licenseReader, component);

        resolver.setProductInfo(productInfo);
        return resolver;
    }

    /**
     * Create the standard implementation of
     * {@link LicenseHostIssueResolver} for given
     * license host and product info.
     *
     * @param licenseHost LicenseHost instance
     * @param component owner component for messages by this resolver
     * @param productInfo used product info details
     */
    @Override
    protected LicenseHostIssueResolver doCreateHostIssueResolver(LicenseHost licenseHost,
                            Component component, ProductInfo productInfo)
    {
        DefaultLicenseHostIssueResolver resolver =
                new DefaultLicenseHostIssueResolver(licenseHost, component);
        resolver.setProductInfo(productInfo);
        return resolver;
    }

    /**
     * Create a {@link LicensingWizardPro} instance with the given reader
     * and product info applied.
    */
    protected LicensingWizard doCreateLicensingWizard(LicenseReader licenseReader,
                                    Component component, ProductInfo productInfo)
    {
        LicensingWizardPro wizard = new LicensingWizardPro(component);
        configureWizard(wizard, licenseReader, productInfo);

        return wizard;
    }

    /**
     * Additionally enables the wizard options depending on the license read
     * by the given reader.
     */
	protected void configureWizard(LicensingWizard wizard, LicenseReader licenseReader, ProductInfo productInfo)
	{
		super.configureWizard(wizard, licenseReader, productInfo);

		if(licenseReader != null && licenseReader.loadLicenseInfo() != null)
        {
            LicenseInfo licInfo = licenseReader.loadLicenseInfo();

            wizard.setKeyEntryEnabled((licInfo.getProductType() == 1
                    || licInfo.getProductType() == 2) && licInfo.getLicenseType() == 3);

            wizard.setActivationEnabled(licInfo.getLicenseType() != 2);
        }
	}
}
