package com.synezo.evc.igu.dialogs.documentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Handles when the radio button for a report template is selected.
 * 
 */

class ReportRadioListener implements SelectionListener{
    
	
	/**
	 * Creates a new instance.
	 */
    ReportRadioListener(DocumentationContentsPanel owner) {
    	this.owner = owner;
	}

    
	@Override
    public void widgetDefaultSelected(SelectionEvent event) {
	}
	
	
	@Override
    public void widgetSelected(SelectionEvent event) {

		// Ignored during a load. Otherwise the combo is enabled and Modify is sent, so the
		// sections of the selected default template are read again.
		if (!DocumentationContentsPanel.isLoading(owner)) {
			DocumentationContentsPanel.getReportCombo(owner).setEnabled(true);
			DocumentationContentsPanel.getReportCombo(owner).notifyListeners(SWT.Modify,null);
			DocumentationContentsPanel.getCustomTemplateField(owner).setEnabled(false);
		}
	}
	
	
	/** Reference to the dialog that owns this object. **/
	final DocumentationContentsPanel owner;
}
