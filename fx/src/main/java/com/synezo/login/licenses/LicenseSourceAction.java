package com.synezo.login.licenses;

import com.synezo.usernote.actions.UserNoteAction;

/**
 * Base class of license actions that keep a license location.
 */
public abstract class LicenseSourceAction extends UserNoteAction {

	/**
	 * This stays null until a subclass assigns it. ValidateLicenseAction sets it at the start of
	 * each run.
	 */
	protected String location;
	
	protected String getLocation() {
		return this.location;
	}
	
}
