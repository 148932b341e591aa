package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Enables or disables the field for the custom logo.
 * 
 */

class TemplateCheckListener implements SelectionListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	TemplateCheckListener(DocumentationDestinationPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){
		
		if (owner.customLogoCheck.getSelection()) {
			owner.logoChooser.setEnabled(true);
		}
		else {
			// The chosen logo is cleared before disabling, so no logo path stays behind in the
			// disabled chooser.
			owner.logoChooser.setValue((String)null);
			owner.logoChooser.setEnabled(false);
		}
	}
	
	
	/** Reference to dialog that owns this. **/
	final DocumentationDestinationPanel owner;
}
