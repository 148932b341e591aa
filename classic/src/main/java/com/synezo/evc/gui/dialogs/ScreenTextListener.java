/*
 * Keeps the export dialog's page list set to the screen picked in the page combo whenever its text
 * changes. The pages list is indexed in step with the combo, and index -1 means no item is
 * selected, so nothing changes.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.actions.Screen;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ScreenTextListener implements ModifyListener {

	final ExportPageDialog owner;

	ScreenTextListener(ExportPageDialog exportPageDialog) {
		owner = exportPageDialog;
	}

	public void modifyText(ModifyEvent e) {
		if (ExportPageDialog.getPageCombo(owner).getSelectionIndex() != -1) {
			owner.pageList.setScreen((Screen) ExportPageDialog.getPages(owner).get(
					ExportPageDialog.getPageCombo(owner).getSelectionIndex()));
		}
	}

}
