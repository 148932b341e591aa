/*
 * Extends the web-service licensing facade so that the "httpProxy" node of the configured
 * Preferences is passed to HttpProxy.a just before each license activation or deactivation is
 * forwarded to the superclass. The preferences must be supplied through setPreferences before
 * these calls. If none are set, the request goes ahead without any proxy step.
 */
package com.synezo.evc.igu.main;

import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.ws.LicensingFacadeWS;

import dev.model.Customer;
import dev.net.HttpProxy;

import java.net.URL;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Licensing facade that applies the stored HTTP proxy settings before
 * activating or deactivating a license.
 */
public class ProxyAwareLicensingFacade extends LicensingFacadeWS {

    public ProxyAwareLicensingFacade(URL url, String firstValue, String secondValue) {
        super(url, firstValue, secondValue);
    }

    @Override
    public LicensingFacadeResult activateLicense(byte[] licenseData, Customer customer,
            String firstValue, String secondValue, String thirdValue,
            @SuppressWarnings("rawtypes") Map properties) {
        applyProxySettings();
        return super.activateLicense(licenseData, customer, firstValue, secondValue, thirdValue, properties);
    }

    @Override
    public LicensingFacadeResult deactivateLicense(byte[] licenseData, String firstValue,
            String secondValue, String thirdValue, @SuppressWarnings("rawtypes") Map properties) {
        applyProxySettings();
        return super.deactivateLicense(licenseData, firstValue, secondValue, thirdValue, properties);
    }

    protected void applyProxySettings() {
        try {
            Preferences prefs = getPreferences();
            if (prefs != null) {
                HttpProxy.a(prefs.node("httpProxy"));
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure while reading or handing over the
            // proxy node never stops the activation or deactivation that follows.
            e.printStackTrace();
        }
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    private Preferences preferences;

}
