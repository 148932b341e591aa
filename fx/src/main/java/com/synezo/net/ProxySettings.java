package com.synezo.net;

import org.apache.commons.lang3.StringUtils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.prefs.Preferences;

/**
 * Class to handle application wide HTTP proxy setting.
 */
public class ProxySettings {

	/**
	 * This key is used only in preferences. The other keys double as JVM system property names and
	 * preference keys.
	 */
	public static final String PROP_USE_PROXY = "useProxy";
	public static final String PROP_PROXY_SET = "http.proxySet";
	public static final String PROP_PROXY_HOST = "http.proxyHost";
	public static final String PROP_PROXY_PORT = "http.proxyPort";
	public static final String PROP_PROXY_USER = "http.proxyUser";
	public static final String PROP_PROXY_PASSWORD = "http.proxyPassword";

	protected boolean proxyEnabled = false;
	protected String proxyHost;
	protected String proxyPort;
	protected String proxyUser;
	protected String proxyPassword;	

	/**
	 * Applies the saved proxy settings unless a system proxy is already set.
	 * @param prefs The Preferences to read from.
	 */
	public static void applySavedSettings(Preferences prefs) {

		// A throwaway instance only probes the JVM properties. Saved settings are applied only
		// when neither http.proxySet nor http.proxyHost already enables a proxy.
		if (!new ProxySettings().readSystemProxy()) { //only if system proxy is not enabled
			ProxySettings ps = new ProxySettings();
			ps.loadPreferences(prefs);
			if (ps.isProxyEnabled()) {
				ps.applyToSystem();
			}
		}
	}
	
	protected void setSystemProperty(String key, String value) {
		
		// A value StringUtils.noValue reports as absent clears the property rather than setting
		// it, so values from an earlier apply do not linger.
		if (!StringUtils.isEmpty(value)) {
			System.setProperty(key, value);
		} else {
			System.clearProperty(key);
		}
	}
	
	protected void putPreference(Preferences prefs, String key, String value) {

		// A null Preferences is ignored. A null value removes the key, so stored state mirrors the
		// fields.
		if (prefs != null) {
			if (value != null) {
				prefs.put(key, value);
			} else {
				prefs.remove(key);
			}			
		}	

	}


	/**
	 * Tries to read local system proxy settings.
	 * @return True if a system proxy is set, false otherwise.
	 */
	public boolean readSystemProxy() {

		// Either http.proxySet equal to "true" or a non-empty http.proxyHost counts as an active
		// system proxy.
		proxyEnabled = "true".equals(System.getProperty(PROP_PROXY_SET)) ||
				!StringUtils.isEmpty(System.getProperty(PROP_PROXY_HOST));
		
		// When no proxy is active, all fields are reset to null rather than keeping earlier
		// values.
		proxyHost = proxyEnabled? System.getProperty(PROP_PROXY_HOST) : null;
		proxyPort = proxyEnabled? System.getProperty(PROP_PROXY_PORT) : null;		
		proxyUser =  proxyEnabled? System.getProperty(PROP_PROXY_USER) : null;
		proxyPassword = proxyEnabled? System.getProperty(PROP_PROXY_PASSWORD) : null;

		return proxyEnabled;
	}

	/**
	 * Applies (stores) user proxy settings to the system.
	 */
	public void applyToSystem() {

		// A disabled proxy passes null here, which clears http.proxySet.
		setSystemProperty(PROP_PROXY_SET, proxyEnabled ? "true" : null); 
		setSystemProperty(PROP_PROXY_HOST, proxyHost);
		setSystemProperty(PROP_PROXY_PORT, proxyPort);
		setSystemProperty(PROP_PROXY_USER, proxyUser);
		setSystemProperty(PROP_PROXY_PASSWORD, proxyPassword);
		
		// This replaces the JVM-wide default Authenticator for every authentication request. The
		// fields are read at request time, so later setter calls change the answer.
		Authenticator.setDefault(new Authenticator() {
			
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// No credentials configured, or a server rather than the proxy asks
				if (proxyPassword == null || getRequestorType() != RequestorType.PROXY) {
					return null;
				}
				return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
			}
			
		});
			
	}

	/**
	 * Reads user proxy settings from saved in preferences. 
	 * @param prefs The Preferences to read from.
	 */
	public void loadPreferences(Preferences prefs) {

		// Only the exact string "true" enables the proxy. A missing key counts as "false".
		proxyEnabled = prefs.get(PROP_USE_PROXY, Boolean.toString(false)).equals(Boolean.toString(true));
		// While disabled, the stored host, port, user and password are ignored and left null.
		proxyHost = proxyEnabled ? prefs.get(PROP_PROXY_HOST, null) : null;
		proxyPort = proxyEnabled ? prefs.get(PROP_PROXY_PORT, null) : null;
		proxyUser = proxyEnabled ? prefs.get(PROP_PROXY_USER, null) : null;
		proxyPassword = proxyEnabled ? prefs.get(PROP_PROXY_PASSWORD, null) : null;
	}

	/**
	 * Stores user proxy settings in preferences. 
	 * @param prefs The Preferences to store in.
	 */
	public void savePreferences(Preferences prefs) {

		// Because disabled settings load as null fields, saving them afterwards removes the stored
		// host, port, user and password.
		putPreference(prefs, PROP_USE_PROXY, proxyEnabled ? "true" : "false");
		putPreference(prefs, PROP_PROXY_HOST, proxyHost);
		putPreference(prefs, PROP_PROXY_PORT, proxyPort);
		putPreference(prefs, PROP_PROXY_USER, proxyUser);
		putPreference(prefs, PROP_PROXY_PASSWORD, proxyPassword);
	}

	public boolean isProxyEnabled() {
		return proxyEnabled;
	}
	
	public String getProxyHost() {
		return proxyHost;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}
	
	public void setProxyEnabled(boolean proxyEnabled) {
		this.proxyEnabled = proxyEnabled;
	}
	
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	
	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
	
	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}
	
	
}
