/*
 * Opens the requirements preference page's custom fields dialog when the widget this listener is
 * attached to is selected; the event itself is not read.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RequirementsPreferenceSelectionListener extends SelectionAdapter {

	final RequirementsPreferencePage owner;

	RequirementsPreferenceSelectionListener(RequirementsPreferencePage owner) {
		super();
		this.owner = owner;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		RequirementsPreferencePage.openCustomFieldsDialog(owner);

	}
}
