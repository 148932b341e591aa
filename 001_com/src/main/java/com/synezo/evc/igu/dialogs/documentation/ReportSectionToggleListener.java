package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Enables or disables the checkbox for comments categories.
 * 
 */

class ReportSectionToggleListener implements SelectionListener {
	
	
	/**
	 * Creates a new instance.
	 */
	ReportSectionToggleListener(DocumentationCommentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// Both radio buttons follow the comments check. The category list changes only when
		// "selected comments" is chosen; with "all comments" it is already disabled.
		if(owner.includeCommentsCheck.getSelection()){
			
			owner.allCommentsButton.setEnabled(true);
			owner.selectedCommentsButton.setEnabled(true);
			
			if(owner.selectedCommentsButton.getSelection()){
				owner.commentCategories.setEnabled(true);
			}

		}
		else{
			owner.allCommentsButton.setEnabled(false);
			owner.selectedCommentsButton.setEnabled(false);
			
			if(owner.selectedCommentsButton.getSelection()){
				owner.commentCategories.setEnabled(false);
			}
		}
	}

	
	/** Reference to the owner. **/
	final DocumentationCommentsPanel owner;
}
