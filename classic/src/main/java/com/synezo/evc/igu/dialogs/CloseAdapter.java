/*
 * Closes the RequirementDialog it was built with whenever the button it listens to is selected;
 * the event itself is ignored.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Close button action.
 * 
 */
class CloseAdapter extends SelectionAdapter {

	final RequirementDialog owner;

	CloseAdapter(RequirementDialog owner) { this.owner = owner; }

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.close();
	}
}
