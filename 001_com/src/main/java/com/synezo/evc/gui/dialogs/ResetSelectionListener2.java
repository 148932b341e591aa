package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSelectionListener2 implements SelectionListener {
	final ContentHost owner;

	ResetSelectionListener2(ContentHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Once the selected records are deleted nothing stays selected, so the delete and move
		// buttons are disabled.
		ContentHost.deleteSelectedRecordsFor(owner);
		ContentHost.getDeleteRecordsButton(owner).setEnabled(false);
		owner.moveRecordUpButton.setEnabled(false);
		owner.moveRecordDownButton.setEnabled(false);
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}
}
