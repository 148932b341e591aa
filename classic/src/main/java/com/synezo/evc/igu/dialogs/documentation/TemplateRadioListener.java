package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Handles when the radio button for a custom template is selected.
 * 
 */

class TemplateRadioListener implements SelectionListener{
    
	
	/**
	 * Creates a new instance.
	 */
    TemplateRadioListener(DocumentationContentsPanel owner) {
    	this.owner = owner;
	}

    
	@Override
    public void widgetDefaultSelected(SelectionEvent event) {
	}
	
	
	@Override
    public void widgetSelected(SelectionEvent event) {

		// Ignored during a load. No Modify is sent here, so an existing path is not read again.
		if (!DocumentationContentsPanel.isLoading(owner)) {
			
			DocumentationContentsPanel.getCustomTemplateField(owner).setEnabled(true);
			DocumentationContentsPanel.getReportCombo(owner).setEnabled(false);
			
			boolean valid = true;
			
			// With an empty path the preview stays disabled until a file is chosen and the
			// chooser's Modify starts a load.
			if (DocumentationContentsPanel.getCustomTemplateField(owner).getValue() == null
					|| DocumentationContentsPanel.getCustomTemplateField(owner).getValue().equals("")) {
				valid = false;
			}

			if (!valid) {
				DocumentationContentsPanel.getPreviewPanel(owner).setEnabled(false);
			}
		}
	}
	
	
	/** Reference to the dialog that owns this object. **/
	final DocumentationContentsPanel owner;
}
