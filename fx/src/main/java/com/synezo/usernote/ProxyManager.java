package com.synezo.usernote;

import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.BlowFish;

/**
 * Hands the proxy stored in the preferences to the user note client's connections.
 */
public class ProxyManager {

    /**
     * Reads the stored proxy preferences again and applies them to the user note client: the host
     * and port while the proxy is enabled, with the user and the decrypted password while it
     * requires authentication; no proxy otherwise.
     */
    public static void reload() {
        String host = null;
        int port = 0;
        String user = null;
        String password = null;
        if (Boolean.TRUE.equals(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION))) {
            host = Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_HOST);
            // An empty host is no host.
            if (host != null && host.isEmpty()) {
                host = null;
            }
            try {
                port = Integer.parseInt(Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PORT));
            } catch (Exception e) {
                port = 0;
            }
            if (Boolean.TRUE.equals(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY))) {
                user = Preferences2.get(String.class, PreferenceKeyType.PROXY_USER);
                password = Preferences2.get(String.class, PreferenceKeyType.PROXY_PASSWORD);
                // A blank password is stored as it is; any other is stored encrypted.
                if (password != null && !password.isEmpty()) {
                    password = new BlowFish(BlowFish.getBlowK()).decrypt(password);
                }
            }
        }

        UsernoteClient client = UsernoteClient.getInstance();
        client.setProxy_host(host);
        client.setProxy_port(port);
        client.setProxy_username(user);
        client.setProxy_password(password);
        client.initProxySettings();
    }
}
