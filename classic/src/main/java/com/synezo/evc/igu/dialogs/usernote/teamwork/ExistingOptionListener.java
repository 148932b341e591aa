package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Listener that handles the events produced on the Existing editor radio button of {@link AddEditorDialog}
 *
 */
class ExistingOptionListener implements SelectionListener {

	final AddEditorDialog dialog;
	
	ExistingOptionListener(AddEditorDialog dlg) {
		this.dialog = dlg;
	}
	
	/**
	 * When this option is selected, the fields for new editors are hidden.
	 */
	public void widgetSelected(SelectionEvent e) {
		AddEditorDialog.getExistingTable(dialog).setEnabled(true);
		((GridData)AddEditorDialog.getExistingTable(dialog).getLayoutData()).exclude = false;
		AddEditorDialog.getExistingTable(dialog).setVisible(true);
		
		AddEditorDialog.getNewEditorPanel(dialog).setVisible(false);
		((GridData)AddEditorDialog.getNewEditorPanel(dialog).getLayoutData()).exclude = true;
		
		dialog.clearFieldErrors();
		
		AddEditorDialog.getExistingTable(dialog).getParent().layout();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}

}
