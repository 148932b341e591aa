package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Enables the requirements categories when only selected requirements are included.
 * 
 */

class TemplateChildTwoToggleListener implements SelectionListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	TemplateChildTwoToggleListener(DocumentationCommentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// SWT also notifies the radio being deselected, so the list is enabled only when "selected
		// requirements" is now selected.
		if (DocumentationCommentsPanel.getSelectedRequirementsButton(owner).getSelection()) {
			DocumentationCommentsPanel.getRequirementCategories(owner).setEnabled(true);
		}
	}
	
	
	/** Reference to the dialog that owns this object. **/
	final DocumentationCommentsPanel owner;
}
