/*
 * Extends the web-service licensing facade so that proxy settings held in preferences are applied
 * before each activation and deactivation request. Only activateLicense and deactivateLicense are
 * wrapped; each first applies the settings and then delegates to the inherited call with the same
 * arguments. Preferences are set after construction, and while they are null the requests go out
 * without any proxy settings applied.
 */
package com.synezo.evc.igu.main;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.d;
import com.jp.protection.pub.pro.integration.ws.LicensingFacadeWS;

import dev.model.Customer;
import dev.net.HttpProxy;

import java.net.URL;
import java.util.Map;
import java.util.prefs.Preferences;

public class LicensingFacade extends LicensingFacadeWS implements d {

    /**
     * Set after construction through setPreferences; null means proxy settings are skipped.
     */
    private Preferences preferences;

    /**
     * Creates a new instance of {@link LicensingFacade}.
     * 
     * @param url the URL of the web service.
     * @param account the identifier or login of the account.
     * @param accountKey credential for the account.
     */
    public LicensingFacade(URL url, String account, String accountKey) {
        super(url, account, accountKey);
    }

    @Override
    public LicensingFacadeResult activateLicense(byte[] license, Customer customer, String licensedProductCode,
            String licenseValidatorCode, String machineId, Map activationDataParameters) {
        // Settings are applied on every call, so preference changes made between requests take
        // effect on the next one.
        applyProxySettings();
        return super.activateLicense(license, customer, licensedProductCode, licenseValidatorCode, machineId,
                activationDataParameters);
    }

    @Override
    public LicensingFacadeResult deactivateLicense(byte[] license, String licensedProductCode,
            String licenseValidatorCode, String machineId, Map activationDataParameters) {
        applyProxySettings();
        return super.deactivateLicense(license, licensedProductCode, licenseValidatorCode, machineId,
                activationDataParameters);
    }

    protected void applyProxySettings() {
        try {
            // Read through getPreferences, so a subclass that overrides the getter decides which
            // preferences are used.
            Preferences preferences = getPreferences();
            if (preferences != null) {
                // Only the "httpProxy" child node is passed on; Preferences.node creates that node
                // if it does not exist yet.
                HttpProxy.a(preferences.node("httpProxy"));
            }
        }
        catch (Exception e) {
            // Failures are printed and swallowed, so the licensing request still goes out without
            // the proxy settings.
            e.printStackTrace();
        }
    }
    
    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
    
    public Preferences getPreferences() {
        return preferences;
    }
}
