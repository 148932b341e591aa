/*
 * On selection, calls BusinessObjectDialog.deleteAllRecordsFor on its owner, then disables the
 * owner's delete, move-up and move-down buttons.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearSelectionListener2 implements SelectionListener {
	final BusinessObjectDialog owner;

	ClearSelectionListener2(BusinessObjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		BusinessObjectDialog.deleteAllRecordsFor(owner);
		BusinessObjectDialog.getDeleteRecordsButton(owner).setEnabled(false);
		owner.moveRecordUpButton.setEnabled(false);
		owner.moveRecordDownButton.setEnabled(false);
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}
}
