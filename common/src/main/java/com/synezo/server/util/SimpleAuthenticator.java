/*
 * Hands one fixed user name and password to every credential request java.net makes once this is
 * installed as the authenticator.
 */
package com.synezo.server.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request with one user name and password.
 */
public class SimpleAuthenticator extends Authenticator {

	private final String username;
	private final String password;

	public SimpleAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// A null password is sent as an empty char array. Otherwise toCharArray makes a fresh copy
		// on each call.
		return new PasswordAuthentication(username, password != null ? password.toCharArray() : new char[0]);
	}
}
