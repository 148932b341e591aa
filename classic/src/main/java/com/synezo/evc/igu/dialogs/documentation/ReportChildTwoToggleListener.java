package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Enables the children of the comments checkbox.
 * 
 */

class ReportChildTwoToggleListener implements SelectionListener {
	
	
	/**
	 * 
	 * Creates a new instance.
	 * 
	 */
	ReportChildTwoToggleListener(DocumentationCommentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// SWT also sends selection events to the radio being deselected, so the list is enabled
		// only when this button is now selected.
		if(DocumentationCommentsPanel.getSelectedCommentsButton(owner).getSelection()){
			DocumentationCommentsPanel.getCommentCategories(owner).setEnabled(true);
		}
	}
	
	
	/** Reference to dialog that owns this. **/
	final DocumentationCommentsPanel owner;
}
