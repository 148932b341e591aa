package com.jp.protection.pub.pro;

import com.jp.protection.pub.AppSettings;
import com.jp.protection.pub.pro.lserver.LicensingServiceListener;

/**
 * Stand-in for the licensing library's session listener: the listener a licence session
 * registers with its licensing service while it uses it.
 */
public class SessionServiceListener implements LicensingServiceListener {

	/** The licence session the listener serves. */
	protected final AppSettings session;

	public SessionServiceListener(AppSettings session) {
		this.session = session;
	}
}
