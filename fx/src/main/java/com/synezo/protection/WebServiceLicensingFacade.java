/*
 * Web-service licensing facade that applies saved HTTP proxy settings before each activation or
 * deactivation call, then delegates to the inherited implementation. Its nested FacadeProvider
 * holds the URL, credentials and preferences, and builds a new facade carrying them on each
 * request; ProtectionSupportHeadless registers one under the name WS.
 */
package com.synezo.protection;

import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.LicensingProvider;
import com.jp.protection.pub.pro.integration.ws.LicensingFacadeWS;
import com.synezo.net.ProxySettings;

import dev.model.Customer;

import java.net.URL;
import java.util.Map;
import java.util.prefs.Preferences;

public class WebServiceLicensingFacade extends LicensingFacadeWS {
	private Preferences proxyPreferences;

	public WebServiceLicensingFacade(URL url, String username, String password) {
		super(url, username, password);
	}

	@Override
	public LicensingFacadeResult activateLicense(byte[] userLicenseBytes,
			Customer customer, String localization, String activationIDHash,
			String producerId, Map options) {
		// Proxy settings are applied on every call, so changes saved in preferences take effect on
		// the next request.
		applyProxySettings();
		return super.activateLicense(userLicenseBytes, customer, localization,
				activationIDHash, producerId, options);
	}

	@Override
	public LicensingFacadeResult deactivateLicense(byte[] userLicenseBytes,
			String localization, String producerId, String activationIDHash,
			Map options) {
		applyProxySettings();
		return super.deactivateLicense(userLicenseBytes, localization,
				producerId, activationIDHash, options);
	}

	/**
	 * Reads the httpProxy child node. With no preferences set it does nothing, and any exception
	 * is printed and swallowed so the licensing call still goes ahead.
	 */
	protected void applyProxySettings() {

		try {
			Preferences prefs = getPreferences();
			if (prefs != null) {
				Preferences httpProxyPrefs = prefs.node("httpProxy");
				ProxySettings.applySavedSettings(httpProxyPrefs);
			}
		} catch (Exception t) {
			t.printStackTrace();
		}

	}

	public void setPreferences(Preferences prefs) {
		this.proxyPreferences = prefs;
	}

	public Preferences getPreferences() {
		return this.proxyPreferences;
	}

	public static class FacadeProvider extends LicensingProvider {

		protected URL url;
		protected String user;
		protected String password;

		private Preferences preferences;

		public FacadeProvider(URL url) {
			this.url = url;
		}

		public FacadeProvider(URL url, String user, String password) {
			this.url = url;
			this.user = user;
			this.password = password;
		}

		public void setPreferences(Preferences preferences) {
			this.preferences = preferences;
		}

		public Preferences getPreferences() {
			return this.preferences;
		}

		@Override
		public LicensingFacade getLicensingFacade() {
			// A new facade is built on each call, and the provider's preferences are passed to it
			// so its proxy handling can work.
			WebServiceLicensingFacade licensingFacade = new WebServiceLicensingFacade(
					url, user, password);

			licensingFacade.setPreferences(this.preferences);
			return licensingFacade;
		}

	}
}
