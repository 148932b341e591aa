package com.synezo.usernoteclient;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Cookie store of the usernote client: a cookie the server marks secure (for example the session
 * opened by an https sign-in) is kept as a plain one, so that it is sent on the http calls too.
 */
public class NonSecureCookieStore extends BasicCookieStore {

	private static final long serialVersionUID = 1L;

	@Override
	public synchronized void addCookie(Cookie cookie) {
		if (cookie != null && cookie.isSecure()) {
			BasicClientCookie plain = new BasicClientCookie(cookie.getName(), cookie.getValue());
			plain.setDomain(cookie.getDomain());
			plain.setPath(cookie.getPath());
			plain.setExpiryDate(cookie.getExpiryDate());
			plain.setVersion(cookie.getVersion());
			plain.setSecure(false);
			cookie = plain;
		}
		super.addCookie(cookie);
	}
}
