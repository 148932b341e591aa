package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.Control;

/**
 * 
 * Enables or disables the checkboxes for the requirements categories.
 * 
 */

class TemplateChildrenComposite extends PComposite {

	/**
	 * Creates a new instance.
	 * 
	 * @param parent
	 *            the parent of this object in the SWT hierarchy.
	 * @param style
	 *            style of the composite.
	 */
	TemplateChildrenComposite(DocumentationCommentsPanel owner, PComposite parent, int style) {
		super(parent, style);
		this.owner = owner;
	}
	
	
	@Override
	public void setEnabled(boolean enabled){
		
		// super is never called, so the composite itself keeps its enabled state; only the
		// children of requirementCategories are enabled or disabled.
		for (Control control : DocumentationCommentsPanel.getRequirementCategories(owner).getChildren()) {
			control.setEnabled(enabled);
		}
	}

	
	/** Reference to the dialog that owns this object. **/
	final DocumentationCommentsPanel owner;
}
