/*
 * Looks up localized strings from the locale.MainWindow bundle, loaded once for the locale current
 * at class initialization.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class Messages2 {

	private static final String bundleName = "locale.MainWindow";
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	private Messages2() {
	}

	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException resourcenotfoundexception) {
			// A missing key yields the key wrapped in exclamation marks, e.g. "abc" becomes
			// "!abc!", instead of an exception.
			return "!" + key + '!';
		}
	}

}
