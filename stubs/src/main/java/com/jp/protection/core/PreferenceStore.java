package com.jp.protection.core;

import java.util.prefs.Preferences;

/**
 * Stand-in for the licensing library's preference store: each product's values in the user's
 * preferences, under the product's code.
 */
public class PreferenceStore {

	private PreferenceStore() {
	}

	public static Preferences forProduct(String productCode) {
		return Preferences.userRoot().node("com/jp/protection/" + productCode);
	}
}
