package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.Control;

/**
 * 
 * Enables or disables the comments categories.
 * 
 */

class ReportChildrenComposite extends PComposite {

	/**
	 * 
	 * Creates a new instance.
	 * 
	 * @param parent
	 *            the parent of this object in the SWT hierarchy.
	 * @param style
	 *            style of the composite.
	 */
	ReportChildrenComposite(DocumentationCommentsPanel owner, PComposite parent, int style) {
		super(parent, style);
		this.owner = owner;
	}
	
	
	@Override
	public void setEnabled(boolean enabled){
		
		// super is never called, so the composite itself keeps its enabled state; only the
		// children of commentCategories change.
		for (Control control : DocumentationCommentsPanel.getCommentCategories(owner).getChildren()) {
			control.setEnabled(enabled);
		}
		
	}
	
	
	/** Reference to the dialog that owns this object. **/
	final DocumentationCommentsPanel owner;
	
}
