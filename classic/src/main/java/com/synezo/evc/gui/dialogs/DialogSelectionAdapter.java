/*
 * Switches the owning category dialog into object-attribute mode when a widget is selected; a
 * selection made while already in that mode does nothing, so showOaMode is not run again.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogSelectionAdapter extends SelectionAdapter {

	final CategoryItemValuesDialog owner;

	DialogSelectionAdapter(CategoryItemValuesDialog categoryItemValuesDialog) {
		owner = categoryItemValuesDialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if (CategoryItemValuesDialog.getMode(owner) != CategoryItemValuesDialog.MODE_OBJECT_ATTRIBUTE) {
			owner.showOaMode();
		}
	}

}
