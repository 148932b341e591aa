package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Disables the children of the comments checkbox.
 * 
 */

class ReportChildOneToggleListener implements SelectionListener {
	
	
	/**
	 * Creates a new instance.
	 */
	ReportChildOneToggleListener(DocumentationCommentsPanel owner) {
		this.owner = owner;
    }

	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
    }


	@Override
	public void widgetSelected(SelectionEvent event){

		// Choosing all comments disables the category list; ReportChildTwoToggleListener enables
		// it again.
		if (DocumentationCommentsPanel.getAllCommentsButton(owner).getSelection()) {
			DocumentationCommentsPanel.getCommentCategories(owner).setEnabled(false);
		}
	}
	
	
	/** Reference to dialog that owns this. **/
	final DocumentationCommentsPanel owner;
}
