package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Enables or disables the checkbox for requirements sections.
 * 
 */

class TemplateSectionToggleListener implements SelectionListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	TemplateSectionToggleListener(DocumentationCommentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// Both radio buttons follow the requirements check. The category list changes only when
		// "selected requirements" is chosen; with "all requirements" it is already disabled.
		if (owner.includeRequirementsCheck.getSelection()) {
			
			owner.allRequirementsButton.setEnabled(true);
			owner.selectedRequirementsButton.setEnabled(true);
			
			if(owner.selectedRequirementsButton.getSelection()){
				owner.requirementCategories.setEnabled(true);
			}

		}
		else{
			owner.allRequirementsButton.setEnabled(false);
			owner.selectedRequirementsButton.setEnabled(false);
			
			if(owner.selectedRequirementsButton.getSelection()){
				owner.requirementCategories.setEnabled(false);
			}
		}
	}

	
	/** Reference to dialog that owns this. **/
	final DocumentationCommentsPanel owner;
}
