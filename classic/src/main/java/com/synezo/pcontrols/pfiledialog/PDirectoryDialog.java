/*
 * Wraps the SWT directory dialog so that, when GefUtilities.macPlatform is set, message and filter
 * path are kept in this object's own fields and open() hands the dialog to
 * OSUtils.openDirectoryDialog; otherwise every call goes straight to DirectoryDialog. On either
 * path the setters must be called before open().
 */
package com.synezo.pcontrols.pfiledialog;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.OSUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class PDirectoryDialog extends DirectoryDialog {
	
	/**
	 * Mac-only copies of the message and filter path; both start empty and are not used on other
	 * platforms.
	 */
	String message = "";
	String filterPath = "";

	
	public PDirectoryDialog(Shell parent) {
		this(parent, SWT.APPLICATION_MODAL);
	}

	public PDirectoryDialog(Shell parent, int style) {
		// Application-modal is always added, whatever style the caller passes.
		super(parent, SWT.APPLICATION_MODAL | style);
	}
	
	/*
	 * Override the checkSubclass method to prevent the DirectoryDialog from
	 * testing for whether it can be subclassed.
	 */
	protected void checkSubclass () {}
	
	
	public String getFilterPath() {
		
		if (GefUtilities.macPlatform) {
			return filterPath;
		} else {
			return super.getFilterPath();
		}
	}


	public String getMessage() {
		
		if (GefUtilities.macPlatform) {
			return message;
		} else {
			return super.getMessage();
		}
	}


	public String open() {

		if (GefUtilities.macPlatform) {
			return OSUtils.openDirectoryDialog(this);
		} else {
			return super.open();
		}
		
	}



	public void setMessage(String message) {
		
		if (GefUtilities.macPlatform) {
			// Rejects null through SWT.error, which throws IllegalArgumentException; the filter
			// path setter has no such check.
			if (message == null) error (SWT.ERROR_NULL_ARGUMENT);
			this.message = message;
		} else {
			super.setMessage(message);
		}
	}	
	

	public void setFilterPath(String string) {

		if (GefUtilities.macPlatform) {
			this.filterPath = string;
		} else {
			super.setFilterPath(string);
		}

	}

	void error (int code) {
		SWT.error (code);
	}

		
}
