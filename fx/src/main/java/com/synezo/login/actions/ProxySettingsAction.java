/*
 * Moves proxy configuration between the preference store and the action's parameters in both
 * directions. While proxyEnabled is true, getParams copies the stored proxy switch, host, port,
 * protocol, authentication switch, user and password into the parameters. run writes the parameter
 * values back into the preferences, reloads ProxyManager, and then asks a connection action to
 * ensure a connection. Parameter keys and preference keys pair up one to one in both methods, so a
 * key added on one side needs its counterpart on the other.
 */
package com.synezo.login.actions;

import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BlowFish;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.ProxyManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Proxy setting: stores the proxy preferences taken from the action parameters.
 */
public class ProxySettingsAction extends UserNoteAction {
    /** True if the proxy preferences are passed as parameters. False otherwise. */
    protected boolean proxyEnabled = true;

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    /**
     * Sets proxy enabled or disabled.
     * 
     * @param proxyEnabled
     *            the proxy enabled parameter to set
     */
    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    /**
     * @return <code>true</code> if the proxy is enabled for the action
     */
    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    /**
     * Sets the parameters to be used for setting proxy.
     */
    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        // When proxyEnabled is false, the parameters from the superclass are returned untouched,
        // with none of the proxy keys added.
        if (proxyEnabled) {
            params.put(ParameterKeyType.LOGIN_ENABLE_PROXY.name(),
                    Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION));
            params.put(ParameterKeyType.PROXY_HOST.name(),
                    Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_HOST));
            params.put(ParameterKeyType.PROXY_PORT.name(),
                    Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PORT));
            // The stored protocol is upper-cased before it is passed on, so a stored value of http
            // reaches the parameters as HTTP; saveProxyPreferences writes the parameter value back
            // as given.
            params.put(ParameterKeyType.PROXY_PROTOCOL.name(),
                Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL).toUpperCase());
            params.put(ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name(),
                    Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY));
            params.put(ParameterKeyType.USER.name(),
                    Preferences2.get(String.class, PreferenceKeyType.PROXY_USER));
            params.put(ParameterKeyType.PASSWORD.name(),
                    Preferences2.get(String.class, PreferenceKeyType.PROXY_PASSWORD));
        }
        return params;
    }

    @Override
    public ActionStatus run() {
    	// The preferences are saved before ProxyManager.reload is called and before
    	// ensureConnected runs; the action then reports OK without reading any result from
    	// ensureConnected.
    	saveProxyPreferences();
        ProxyManager.reload();
        createConnectionAction().ensureConnected();
        return ActionStatus.OK;
    }

    /**
     * Stores the proxy preferences
     */
    protected void saveProxyPreferences() {
        // Each value is read from the inherited params field by its parameter key and written
        // under the matching preference key, unchanged except for the password below.
        Preferences2.put(PreferenceKeyType.ENABLE_PROXY_CONFIGURATION.name(),
                params.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_PROXY.name()));
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_HOST.name(),
                params.get(String.class,
                        ParameterKeyType.PROXY_HOST.name()));
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_PORT.name(),
                params.get(String.class,
                        ParameterKeyType.PROXY_PORT.name()));
        Preferences2.put(PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL.name(),
            	params.get(String.class,
                    ParameterKeyType.PROXY_PROTOCOL.name()));
        Preferences2.put(PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY.name(),
                params.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name()));
        Preferences2.put(PreferenceKeyType.PROXY_USER.name(),
                params.get(String.class,
                        ParameterKeyType.USER.name()));
        String pass = params.get(String.class,
                        ParameterKeyType.PASSWORD.name());
        // A null password is stored as null. Otherwise it is trimmed, and only a non-empty result
        // is replaced by its BlowFish encryption under the key from BlowFish.getBlowK. For
        // example, "  pw " becomes "pw" and is then encrypted, while "   " trims to an empty
        // string and is stored empty without encryption.
        if (pass != null) {
            pass = pass.trim();
            if (!pass.equals("")) {
                BlowFish pCipher = new BlowFish(BlowFish.getBlowK());
                pass = pCipher.encrypt(pass);
            }
        }
        Preferences2.put(PreferenceKeyType.PROXY_PASSWORD.name(), pass);
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        return super.filterStatus(status);
    }

    /**
     * Stores proxy configuration.  No connection check is performed.
     */
    @Override
    public boolean isConnectionRequired() {
        return false;
    }

    @Override
    public boolean isOfflineMode() {
        return true;
    }

}
