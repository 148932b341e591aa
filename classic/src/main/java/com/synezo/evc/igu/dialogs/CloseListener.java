/*
 * Closes the owning requirement dialog on selection without setting a dialog result.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Close dialog handler
 */
class CloseListener extends SelectionAdapter {
	final RequirementDialog owner;

	CloseListener(RequirementDialog requirementDialog) {
		owner = requirementDialog;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.close();
	}
}
