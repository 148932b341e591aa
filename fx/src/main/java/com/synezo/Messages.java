/*
 * Looks up text in a bundle loaded once, for the default locale, when the class initializes. A
 * missing key comes back wrapped in exclamation marks, so "save" gives "!save!".
 */
package com.synezo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.synezo.messages"; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME,
			Locale.getDefault());

	private Messages() {
	}

	public static String translate(String keyTranslation) {
		try {
			return bundle.getString(keyTranslation);
		} catch (MissingResourceException e) {
			return '!' + keyTranslation + '!';
		}
	}

}
