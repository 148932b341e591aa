package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Unregisters the requirement fields dialog from its project when the dialog is disposed.
 */
class RegisterLinkListener implements DisposeListener {
	final RequirementFieldsDialog owner;

	RegisterLinkListener(RequirementFieldsDialog owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent e) {
		RequirementFieldsDialog.getRequirementsModel(owner).getProject().removePropertyChangeListener(owner);
	}
}
