package dev.net;

import dev.util.Config;

import java.net.Authenticator;
import java.util.prefs.Preferences;

public class HttpProxy {

    public static final String PREF_USE_PROXY = "useProxy";

    public static final String PROP_PROXY_SET = "http.proxySet";
    public static final String PROP_PROXY_HOST = "http.proxyHost";
    public static final String PROP_PROXY_PORT = "http.proxyPort";
    public static final String PROP_PROXY_USER = "http.proxyUser";
    public static final String PROP_PROXY_PASSWORD = "http.proxyPassword";

    protected boolean enabled = false;
    protected String host;
    protected String port;
    protected String user;
    protected String password;

    /**
     * Utility method to load, apply, and install the saved HTTP proxy preferences.
     * 
     * If the system properties already specify a proxy server then that is assumed to have precedence.
     * 
     * @param prefs the preferences to load from
     */
    public static void applyFromPreferences(final Preferences prefs) {

        final HttpProxy proxy = new HttpProxy();

        // If the settings are not already set in System properties
        if (!proxy.detectSystemProxy()) {

            // Apply from preferences file
            proxy.loadPreferences(prefs);
            if (proxy.isEnabled()) {
                proxy.applySystemProperties();
            }
        }
    }

    /**
     * {@link #applyFromPreferences(Preferences)}.
     * 
     * @param prefs the preferences to load from
     */
    public static void a(final Preferences prefs) {
        applyFromPreferences(prefs);
    }

    protected void setSystemProperty(final String key, final String value) {

        if (!Config.isEmpty(value)) {
            System.setProperty(key, value);
        } else {
            System.clearProperty(key);
        }
    }

    protected void putPreference(final Preferences prefs, final String key, final String value) {

        if (prefs != null) {
            if (value != null) {
                prefs.put(key, value);
            } else {
                prefs.remove(key);
            }
        }
    }

    public boolean detectSystemProxy() {

        enabled = "true".equals(System.getProperty(PROP_PROXY_SET)) || !Config.isEmpty(System.getProperty(PROP_PROXY_HOST));

        host = !enabled ? null : System.getProperty(PROP_PROXY_HOST);
        port = !enabled ? null : System.getProperty(PROP_PROXY_PORT);
        user = !enabled ? null : System.getProperty(PROP_PROXY_USER);
        password = !enabled ? null : System.getProperty(PROP_PROXY_PASSWORD);

        return enabled;
    }

    public void applySystemProperties() {

        setSystemProperty(PROP_PROXY_SET, enabled ? "true" : null);
        setSystemProperty(PROP_PROXY_HOST, host);
        setSystemProperty(PROP_PROXY_PORT, port);
        setSystemProperty(PROP_PROXY_USER, user);
        setSystemProperty(PROP_PROXY_PASSWORD, password);

        Authenticator.setDefault(new ProxyAuthenticator(this));
    }

    public void loadPreferences(final Preferences prefs) {

        enabled = prefs.get(PREF_USE_PROXY, Boolean.toString(false)).equals(Boolean.toString(true));

        host = !enabled ? null : prefs.get(PROP_PROXY_HOST, null);
        port = !enabled ? null : prefs.get(PROP_PROXY_PORT, null);
        user = !enabled ? null : prefs.get(PROP_PROXY_USER, null);
        password = !enabled ? null : prefs.get(PROP_PROXY_PASSWORD, null);
    }

    public void savePreferences(final Preferences prefs) {

        putPreference(prefs, PREF_USE_PROXY, enabled ? "true" : "false");
        putPreference(prefs, PROP_PROXY_HOST, host);
        putPreference(prefs, PROP_PROXY_PORT, port);
        putPreference(prefs, PROP_PROXY_USER, user);
        putPreference(prefs, PROP_PROXY_PASSWORD, password);
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {

        return enabled;
    }

    /**
     * @return the host
     */
    public String getHost() {

        return host;
    }

    /**
     * @return the password
     */
    public String getPassword() {

        return password;
    }

    /**
     * @return the port
     */
    public String getPort() {

        return port;
    }

    /**
     * @return the user
     */
    public String getUser() {

        return user;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(final boolean enabled) {

        this.enabled = enabled;
    }

    /**
     * @param host the host to set
     */
    public void setHost(final String host) {

        this.host = host;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(final String password) {

        this.password = password;
    }

    /**
     * @param port the port to set
     */
    public void setPort(final String port) {

        this.port = port;
    }

    /**
     * @param user the user to set
     */
    public void setUser(final String user) {

        this.user = user;
    }

}
