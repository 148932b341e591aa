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
		
		if (DocumentationDestinationPanel.getCustomLogoCheck(owner).getSelection()) {
			DocumentationDestinationPanel.getLogoChooser(owner).setEnabled(true);
		}
		else {
			// The chosen logo is cleared before disabling, so no logo path stays behind in the
			// disabled chooser.
			DocumentationDestinationPanel.getLogoChooser(owner).setImagePath(null);
			DocumentationDestinationPanel.getLogoChooser(owner).setEnabled(false);
		}
	}
	
	
	/** Reference to dialog that owns this. **/
	final DocumentationDestinationPanel owner;
}
