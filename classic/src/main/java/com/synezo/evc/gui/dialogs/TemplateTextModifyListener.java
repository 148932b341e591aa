package com.synezo.evc.gui.dialogs;


import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modify listener that applies the template selected in the template combo
 * 
 *
 */
class TemplateTextModifyListener implements ModifyListener {

	final TemplateEditor owner;

	/**
	 * Creates the listener
	 * 
	 * @param owner The owner object of the modifying listener
	 * 	
	 */
	TemplateTextModifyListener(TemplateEditor owner) {
		super();
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {

		// An index of -1 means nothing is selected. Any other combo index must line up with the
		// same index in the template list.
		if (TemplateEditor.getTemplateCombo(owner).getSelectionIndex() != -1) {
			owner.templatePreview.setTemplate(TemplateEditor.getTemplateList(owner).get(TemplateEditor.getTemplateCombo(owner).getSelectionIndex()));

		}
	}

}
