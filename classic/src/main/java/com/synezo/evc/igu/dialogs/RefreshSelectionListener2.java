/*
 * On selection, saves the owner's check state, clears every check and restores the saved state. It
 * then checks the models collected from the owner and finally marks them for export, all through
 * ListPanel's static accessors.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshSelectionListener2 implements SelectionListener {
    final ListPanel owner;
	
    RefreshSelectionListener2(ListPanel base) {
		owner = base;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	public void widgetSelected(SelectionEvent arg0) {
		
		// mark the check field as unchecked and restore it
		Pair checkboxState = ListPanel.callSaveCheckState(owner);
		ListPanel.callSetAllChecked(owner ,false);
		ListPanel.callRestoreCheckState(owner , checkboxState);
		List temp = ListPanel.callCollectExportModels(owner);
		ListPanel.callCheckItems(owner , temp);

		// mark them again for export
		temp = ListPanel.callCollectExportModels(owner);
		ListPanel.callMarkItems(owner , temp, true);

		
	}

}
