/*
 * Keeps the requirement options in step with the include-requirements check box. The all and
 * selected buttons always follow its state. The requirement categories composite follows it only
 * while the selected button is chosen.
 */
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

		if (DocumentationCommentsPanel.getIncludeRequirementsCheck(owner).getSelection()) {
			
			DocumentationCommentsPanel.getAllRequirementsButton(owner).setEnabled(true);
			DocumentationCommentsPanel.getSelectedRequirementsButton(owner).setEnabled(true);
			
			// The categories are enabled again only if the selected button is chosen. With all
			// requirements chosen, they are left as they are.
			if(DocumentationCommentsPanel.getSelectedRequirementsButton(owner).getSelection()){
				DocumentationCommentsPanel.getRequirementCategories(owner).setEnabled(true);
			}

		}
		else{
			DocumentationCommentsPanel.getAllRequirementsButton(owner).setEnabled(false);
			DocumentationCommentsPanel.getSelectedRequirementsButton(owner).setEnabled(false);
			
			// Disables the categories only when they could have been enabled, which is while the
			// selected button is chosen.
			if(DocumentationCommentsPanel.getSelectedRequirementsButton(owner).getSelection()){
				DocumentationCommentsPanel.getRequirementCategories(owner).setEnabled(false);
			}
		}
	}

	
	/** Reference to dialog that owns this. **/
	final DocumentationCommentsPanel owner;
}
