/*
 * On selection, calls BusinessObjectDialog.deleteSelectedRecordsFor on its owner, then disables
 * the owner's delete, move-up and move-down buttons.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSelectionListener2 implements SelectionListener {
	final BusinessObjectDialog owner;

	ResetSelectionListener2(BusinessObjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		BusinessObjectDialog.deleteSelectedRecordsFor(owner);
		BusinessObjectDialog.getDeleteRecordsButton(owner).setEnabled(false);
		owner.moveRecordUpButton.setEnabled(false);
		owner.moveRecordDownButton.setEnabled(false);
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}
}
