/*
 * Returns localized strings from one resource bundle, loaded once at class load for the current
 * SXDLocale.
 */
package com.synezo.evc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class Messages2 {

	private static final String bundleName = "com.synezo.evc.messages"; //$NON-NLS-1$

	private static final ResourceBundle bundle;

	static {
		bundle = ResourceBundle.getBundle(bundleName, SXDLocale.getCurrent());
	}

	private Messages2() {
	}

	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key between '!' marks instead of throwing, e.g. "A.1"
			// becomes "!A.1!".
			return '!' + key + '!';
		}
	}

}
