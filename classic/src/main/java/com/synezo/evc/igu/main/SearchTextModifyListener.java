/*
 * Notifies the FileDeleteFieldEditor of a value change on every text modification, whether it
 * comes from typing or from a programmatic set.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SearchTextModifyListener implements ModifyListener {

	final FileDeleteFieldEditor owner;

	// Constructor for SearchTextModifyListener.
	SearchTextModifyListener(FileDeleteFieldEditor owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		FileDeleteFieldEditor.notifyValueChangedOf(owner);

	}
}
