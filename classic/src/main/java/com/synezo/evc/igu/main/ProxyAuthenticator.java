package com.synezo.evc.igu.main;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers HTTP proxy authentication requests with the proxy user and password that
 * {@link ProxyAwareSecurityManager} read from the stored proxy preferences.
 */
class ProxyAuthenticator extends Authenticator {

	final ProxyAwareSecurityManager owner;

	private final String user;

	private final String password;

	ProxyAuthenticator(ProxyAwareSecurityManager owner, String user, String password) {
		super();
		this.owner = owner;
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
