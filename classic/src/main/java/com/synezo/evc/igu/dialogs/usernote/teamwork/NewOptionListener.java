package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Listener that handles the events produced on the New editor radio button of {@link AddEditorDialog}
 *
 */
class NewOptionListener implements SelectionListener {

	/** Reference to AddEditorDialog */
	final AddEditorDialog dialog;
	
	NewOptionListener(AddEditorDialog dlg) {
		this.dialog = dlg;
	}
	
	/**
	 * When this option is selected, the table of existing editors is hidden.
	 */
	public void widgetSelected(SelectionEvent arg0) {
		AddEditorDialog.getExistingTable(dialog).setVisible(false);
		((GridData)AddEditorDialog.getExistingTable(dialog).getLayoutData()).exclude = true;
		
		AddEditorDialog.getNewEditorPanel(dialog).setVisible(true);
		((GridData)AddEditorDialog.getNewEditorPanel(dialog).getLayoutData()).exclude = false;
		
		dialog.clearFieldErrors();
		
		AddEditorDialog.getExistingTable(dialog).getParent().layout();
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
		// do nothing
	}

}
