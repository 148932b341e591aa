/*
 * Looks up error texts in a bundle that is loaded once for the default locale.
 */
package com.synezo.evc.gui.main.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ErrorMessages
{
	private static final String BUNDLE_NAME = "com.synezo.evc.gui.main.messages.errormessages";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	private ErrorMessages()
	{
	}

	public static String getMessage(String key)
	{
		try
		{
			// Keys are lowercased in the root locale, so bundle keys must be lowercase; an absent
			// key comes back as !key!.
			return bundle.getString(key.toLowerCase(Locale.ROOT));
		}
		catch (MissingResourceException ex)
		{
			return "!" + key + "!";
		}
	}
}
