/*
 * Checked exception whose message ignores any constructor text and is always the localized
 * "higherVersion" entry of the model messages bundle.
 */
package com.synezo.evc.model.projects;

import java.util.ResourceBundle;

import locale.SXDLocale;

public class VersionException extends Exception {
	
	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		// The locale is read on every call, so the message follows whatever locale is current when
		// it is asked for.
		ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
		return modelMessages.getString("higherVersion");
	}

}
