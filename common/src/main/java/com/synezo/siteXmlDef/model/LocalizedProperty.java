/*
 * Gives enum properties a localized display name looked up by their property-name key.
 */
package com.synezo.siteXmlDef.model;

import java.util.ResourceBundle;

import locale.LocaleManager;

public interface LocalizedProperty 
{
	static final ResourceBundle MESSAGES = ResourceBundle.getBundle( "locale.ModelMessages", LocaleManager.getCurrentLocale());	
	public String getPropertyName();
	
	public default String getLocalizedName()
	{
		String result;
		try
		{
			// MESSAGES is loaded once, with the locale current then; a missing key yields "".
			result = MESSAGES.getString(getPropertyName());
		}
		catch (Exception e) 
		{
			result = "";
		}
		return result;
	}

}
