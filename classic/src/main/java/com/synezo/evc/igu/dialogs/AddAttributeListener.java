package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds an empty attribute to the data master dialog and opens its name for editing.
 */
class AddAttributeListener extends SelectionAdapter {
	final BusinessObjectDialog owner;

	AddAttributeListener(BusinessObjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		BusinessObjectDialog.addAttributeOf(owner);
	}
}
