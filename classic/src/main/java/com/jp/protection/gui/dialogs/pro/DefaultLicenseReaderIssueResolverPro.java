package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.DefaultLicenseReaderIssueResolver;
import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.pro.TrialLicense;

import java.awt.Component;

/**
 * Swing-based resolver of licence reader issues whose wizard is the professional licensing
 * wizard, working with the licence host's licensing service.
 */
public class DefaultLicenseReaderIssueResolverPro extends DefaultLicenseReaderIssueResolver {

    protected TrialLicense trialLicense;

    public DefaultLicenseReaderIssueResolverPro(LicenseReader reader, Component component) {
        super(reader, component);
    }

    public void setTrialLicense(TrialLicense trialLicense) {
        this.trialLicense = trialLicense;
    }

    protected LicensingWizard createWizard() {
        LicensingWizardPro wizard = new LicensingWizardPro(component);
        wizard.setLicensingService(trialLicense);
        return wizard;
    }
}
