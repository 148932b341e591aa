/*
 * On selection, passes the export dialog's full dependency list from getAllDependencies to its
 * getItemsForModels.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DialogSelectionListener implements SelectionListener {
	final ExportProjectPartsDialog dialog;

	DialogSelectionListener(ExportProjectPartsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		dialog.getItemsForModels(ExportProjectPartsDialog.getAllDependencies(dialog));

	}
}
