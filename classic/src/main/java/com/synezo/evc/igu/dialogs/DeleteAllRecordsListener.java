package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes every record from the data master dialog's records table.
 */
class DeleteAllRecordsListener extends SelectionAdapter {
	final BusinessObjectDialog owner;

	DeleteAllRecordsListener(BusinessObjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		BusinessObjectDialog.removeAllInstancesOf(owner);
	}
}
