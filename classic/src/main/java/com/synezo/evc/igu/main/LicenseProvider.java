package com.synezo.evc.igu.main;

import java.net.URL;
import java.util.prefs.Preferences;

/**
 * Hands out a licensing facade for the web service URL, passing on the account, the key and the
 * preferences that hold the proxy settings.
 */
public class LicenseProvider extends com.jp.protection.pub.pro.integration.e {

    /**
     * The URL of the Web Service
     */
    protected URL url;

    /**
     * The account used to access to the Web Service
     */
    protected String account;

    /**
     * The key used to access to the Web Service
     */
    protected String accountKey;
    
    private Preferences preferences;
    
    /**
     * Leaves account and accountKey null.
     */
    public LicenseProvider(URL url) {
        this.url = url;
    }
    
    public LicenseProvider(URL url, String account, String accountKey) {
        this.url = url;
        this.account = account;
        this.accountKey = accountKey;
    }
    
    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
    
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Returns a new licensing facade for the web service, configured with
     * this provider's preferences.
     * 
     * @return the instance of the Licensing facade.
     */
    public com.jp.protection.pub.pro.integration.d getLicensingFacade() {
        // Builds a new facade on every call, so a later setPreferences here only affects facades
        // created afterwards.
        LicensingFacade facade = new LicensingFacade(url, account, accountKey);
        // May pass null, in which case the facade applies no proxy settings.
        facade.setPreferences(preferences);
        return facade;
    }
    
}
