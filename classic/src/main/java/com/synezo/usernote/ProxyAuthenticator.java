/*
 * Answers Java's proxy authentication requests with a user name read from the preference store on
 * each request and the password fixed when the authenticator is built.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.main.EVCPlugin;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class ProxyAuthenticator extends Authenticator {

	private final String proxyPassword;
	
	ProxyAuthenticator(String password){
		super();
		proxyPassword = password;
	}
	
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(EVCPlugin.getInstance().getPreferenceStore().getString(EVCPlugin.PROXY_CONFIG[3]), proxyPassword.toCharArray());
	}

}
