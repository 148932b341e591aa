package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Enables the navigation events check only when the events check is not selected.
 * 
 */

class TemplateFieldEnableListener implements SelectionListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	TemplateFieldEnableListener(DocumentationDestinationPanel owner) {
		this.owner = owner;
    }


	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// Navigation events can be chosen only while the events check is cleared. Disabling it
		// leaves its checked state unchanged.
		if (DocumentationDestinationPanel.getEventsCheck(owner).getSelection()) {
			owner.navigationEventsCheck.setEnabled(false);
		}
		else{
			owner.navigationEventsCheck.setEnabled(true);
		}
	}


	/** Reference to dialog that owns this. **/
	final DocumentationDestinationPanel owner;
}
