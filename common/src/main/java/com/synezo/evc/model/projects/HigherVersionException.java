/*
 * An exception whose message is looked up on each getMessage call, under the key higherVersion in
 * the locale.ModelMessages bundle for the current locale.
 */
package com.synezo.evc.model.projects;

import java.util.ResourceBundle;

import locale.LocaleManager;

public class HigherVersionException extends Exception
{
	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage()
	{
		ResourceBundle resources = ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getCurrentLocale());

		return resources.getString("higherVersion");
	}
}
