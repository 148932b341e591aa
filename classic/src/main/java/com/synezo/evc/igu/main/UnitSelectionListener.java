package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Converts the grid spacing field to the ruler unit chosen in the page's unit combo.
 */
class UnitSelectionListener extends SelectionAdapter {

	final UserInterfacePreferencePage page;

	UnitSelectionListener(UserInterfacePreferencePage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		UserInterfacePreferencePage.updateGridSpacing(page);
	}
}
