/*
 * Recomputes the preference page's grid spacing each time the attached widget is selected; a
 * default selection does nothing.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PreferencePageSelectionListener implements SelectionListener {
	final UserInterfacePreferencePage page;
	
	PreferencePageSelectionListener(UserInterfacePreferencePage page){
		this.page=page;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {		
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {	
		UserInterfacePreferencePage.updateGridSpacing(page);		
	}
}
