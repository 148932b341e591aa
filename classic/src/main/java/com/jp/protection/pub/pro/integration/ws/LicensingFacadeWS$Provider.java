/*
 * Provider that hands out a web-service facade for a connection URL and optional login and
 * password; each getLicensingFacade call builds a new LicensingFacadeWS, whose constructor may
 * swap the URL for a system property value.
 */
package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingProvider;

import java.net.URL;

public class LicensingFacadeWS$Provider extends LicensingProvider {

    public static boolean legacyMode = false;

    protected URL fConnectionURL = null;

    protected String fLogin;

    protected String fPassword;

    public LicensingFacadeWS$Provider(URL aConnectionUrl) {
        super();
        fConnectionURL = aConnectionUrl;
    }

    public LicensingFacadeWS$Provider(URL aConnectionUrl, String aLogin, String aPassword) {
        this(aConnectionUrl);
        fLogin = aLogin;
        fPassword = aPassword;
    }

    public LicensingFacade getLicensingFacade() {
        return new LicensingFacadeWS(fConnectionURL, fLogin, fPassword);
    }
}
