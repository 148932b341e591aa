/*
 * Resolves UI text by key from one resource bundle; a missing key yields the key between
 * exclamation marks, e.g. !save!.
 */
package com.synezo.evc.gef.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private Messages() {}

	private static final String BUNDLE_NAME = "com.synezo.evc.gef.messages.messages";

	/**
	 * Loaded once during class initialization, so a missing bundle makes that initialization fail.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());


	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
      return '!' + key + '!';
		}
	}
}
