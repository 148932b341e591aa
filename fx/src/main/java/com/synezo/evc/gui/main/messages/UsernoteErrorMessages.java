/*
 * Turns numeric error codes into texts from a bundle loaded for the locale LocaleManager gives,
 * and prefers an owner variant for logged-in users.
 */
package com.synezo.evc.gui.main.messages;

import com.synezo.login.LoginSession;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.LocaleManager;

public class UsernoteErrorMessages {

	private static final String BUNDLE_NAME = "com.synezo.evc.gui.main.messages.usernoteerrormessages";

	private static final ResourceBundle bundle =
			ResourceBundle.getBundle(BUNDLE_NAME, LocaleManager.getLocale());

	private UsernoteErrorMessages() {
		// do nothing
	}

	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (final MissingResourceException ex) {
			return "!" + key + "!";
		}
	}

	public static String getMessageForCode(Integer code) {
		boolean onsite = false;

		String message = "";
		if (onsite) {
			try {
				message = getMessage("UsernoteErrorConstants.onsite." + Math.abs(code));
				if (isMissing(message)) {
					message = "";
				}
			} catch (final Exception e) {
			}
		}
		try {
			// For a logged-in user with no text yet, the .owner key is tried first; if it is
			// missing, message is reset to empty so the plain key is tried next.
			if (LoginSession.isLoggedIn() && message.equals("")) {
				// Math.abs lets -12 and 12 share the key UsernoteErrorConstants.12.owner.
				message = getMessage("UsernoteErrorConstants." + Math.abs(code) + ".owner");
				if (isMissing(message)) {
					message = "";
				}
			}
		} catch (final Exception e1) {
			throw e1;
		}
		if (message.equals("")) {
			// The plain key's result is returned even if it is absent, as
			// !UsernoteErrorConstants.12!.
			message = getMessage("UsernoteErrorConstants." + Math.abs(code));
		}
		return message;
	}

	private static boolean isMissing(String message) {

		try {
			// Matches the !key! marker that getMessage returns for absent keys.
			if (message.startsWith("!") && message.endsWith("!")) {
				return true;
			}
		} catch (final MissingResourceException e) {
			throw e;
		}
		return false;
	}
}
