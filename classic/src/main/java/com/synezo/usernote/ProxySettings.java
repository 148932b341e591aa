/*
 * Copies the proxy preferences from the plugin's preference store either into the shared
 * UsernoteClient (applyProxySettings) or into JVM-wide system properties and the default
 * Authenticator (applySystemProxyProperties), and clearSystemProxyProperties undoes the second
 * path. Both paths read PROXY_CONFIG slot 0 as host, 1 as port, 2 as proxy type, 3 as user name
 * and 4 as the encrypted password. A type equal to "SOCKS" selects the SOCKS settings, and any
 * other value is treated as HTTP. The system-property path only sets values, so properties from an
 * earlier call stay until clearSystemProxyProperties runs.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.BlowFish;

import java.net.Authenticator;

public class ProxySettings {

	/**
	 * This method sets the proxy settings on the client http when this is
	 * called.
	 */
	public void applyProxySettings() {

		String host = EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[0]);
		String port = EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[1]);

		// set Proxy host and port
		if (EVCPlugin.getInstance().getPreferenceStore().getBoolean("enableProxyConfiguration")) {

			UsernoteClient.getInstance().setProxy_host(host);
			// An empty or non-numeric port preference makes parseInt throw NumberFormatException,
			// which this method does not catch.
			UsernoteClient.getInstance().setProxy_port(Integer.parseInt(port));

		} else {
			// Disabled proxying reaches the client as a null host and port 0.
			UsernoteClient.getInstance().setProxy_host(null);
			UsernoteClient.getInstance().setProxy_port(0);
		}

		// set Proxy auth
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("requireProxyAuthentication")) {
			UsernoteClient.getInstance().setProxy_username(
					EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[3]));

			BlowFish blowFish = new BlowFish(BlowFish.getBlowK());
			String decrypt = blowFish.decrypt(EVCPlugin.getInstance().getPreferenceStore()
					.getString(EVCPlugin.PROXY_CONFIG[4]));

			// The client receives the password only after BlowFish decryption of the stored value.
			UsernoteClient.getInstance().setProxy_password(decrypt);
		} else {
			UsernoteClient.getInstance().setProxy_password(null);
			UsernoteClient.getInstance().setProxy_username(null);
		}

		// Called last so the client already has the host, port and credentials set above; the
		// SOCKS flag is a case-sensitive match on slot 2, e.g. "socks" gives false.
		UsernoteClient.getInstance().initProxySettings(
				EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[2])
						.equals("SOCKS"));
	}

	/**
	 * Sets the proxy settings that requires the java's System properties
	 * configuration to work.
	 */
	public static void applySystemProxyProperties() {

		if (EVCPlugin.getInstance().getPreferenceStore().getBoolean("enableProxyConfiguration")) {

			// Non-SOCKS proxies set the same host and port for both http and https.
			if (!EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[2])
					.equals("SOCKS")) {
				// Proxy host and port set
				System.setProperty("http.proxyHost",
						EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[0]));
				System.setProperty("http.proxyPort",
						EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[1]));

				System.setProperty("https.proxyHost",
						EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[0]));
				System.setProperty("https.proxyPort",
						EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[1]));
			} else {
				System.setProperty("socksProxyHost",
						EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[0]));
				System.setProperty("socksProxyPort",
						EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[1]));

			}

			// Proxy authentication
			if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("requireProxyAuthentication")) {

				BlowFish blowFish = new BlowFish(BlowFish.getBlowK());
				String decryptedPass = blowFish.decrypt(EVCPlugin.getInstance().getPreferenceStore()
						.getString(EVCPlugin.PROXY_CONFIG[4]));
				if (!EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[2])
						.equals("SOCKS")) {
					System.setProperty("http.proxyUser",
							EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[3]));
					System.setProperty("http.proxyPassword", decryptedPass);
				} else {

					System.setProperty("java.net.socks.username", EVCPlugin.getInstance().getPreferenceStore()
							.getString(EVCPlugin.PROXY_CONFIG[3]));
					System.setProperty("java.net.socks.password", decryptedPass);
					// Only the SOCKS branch also installs a JVM-wide default Authenticator built
					// from the decrypted password.
					Authenticator.setDefault(new ProxyAuthenticator(decryptedPass));
				}
			}
		}
	}

	/**
	 * Removes every system property applySystemProxyProperties can set and drops the default
	 * Authenticator, so a following apply starts from the current preferences only.
	 */
	public static void clearSystemProxyProperties() {

	    System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");

        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");

        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");

        System.clearProperty("http.proxyUser");
        System.clearProperty("http.proxyPassword");

        System.clearProperty("java.net.socks.username");
        System.clearProperty("java.net.socks.password");
	    
        Authenticator.setDefault(null);
	}

}
