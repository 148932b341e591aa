/*
 * Keeps the comment options in step with the include-comments check box. The all and selected
 * buttons always follow its state. The categories composite follows it only while the selected
 * button is chosen.
 */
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

		if(DocumentationCommentsPanel.getIncludeCommentsCheck(owner).getSelection()){
			
			DocumentationCommentsPanel.getAllCommentsButton(owner).setEnabled(true);
			DocumentationCommentsPanel.getSelectedCommentsButton(owner).setEnabled(true);
			
			// The categories are enabled again only if the selected button is chosen. With all
			// comments chosen, they are left as they are.
			if(DocumentationCommentsPanel.getSelectedCommentsButton(owner).getSelection()){
				DocumentationCommentsPanel.getCommentCategories(owner).setEnabled(true);
			}

		}
		else{
			DocumentationCommentsPanel.getAllCommentsButton(owner).setEnabled(false);
			DocumentationCommentsPanel.getSelectedCommentsButton(owner).setEnabled(false);
			
			// Disables the categories only when they could have been enabled, which is while the
			// selected button is chosen.
			if(DocumentationCommentsPanel.getSelectedCommentsButton(owner).getSelection()){
				DocumentationCommentsPanel.getCommentCategories(owner).setEnabled(false);
			}
		}
	}

	
	/** Reference to the owner. **/
	final DocumentationCommentsPanel owner;
}
