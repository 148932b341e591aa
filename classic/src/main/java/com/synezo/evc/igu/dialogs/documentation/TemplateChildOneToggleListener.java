package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Disables the requirements categories when all requirements are selected.
 * 
 */

class TemplateChildOneToggleListener implements SelectionListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	TemplateChildOneToggleListener(DocumentationCommentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// SWT also notifies the radio being deselected, so the list is disabled only when "all
		// requirements" is now selected.
		if (DocumentationCommentsPanel.getAllRequirementsButton(owner).getSelection()) {
			DocumentationCommentsPanel.getRequirementCategories(owner).setEnabled(false);
		}
	}

	
	/** Reference to the dialog that owns this. **/
	final DocumentationCommentsPanel owner;
}
