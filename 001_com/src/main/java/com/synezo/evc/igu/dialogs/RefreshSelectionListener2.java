package com.synezo.evc.igu.dialogs;

import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshSelectionListener2 implements SelectionListener {
    final ExportProjectPartsDialog owner;
	
    RefreshSelectionListener2(ExportProjectPartsDialog base) {
		owner = base;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	/**
	 * Check state is saved before everything is unchecked, then restored. Export models are
	 * collected twice: the first list is checked, and the second, gathered after checking, is
	 * marked for export.
	 */
	public void widgetSelected(SelectionEvent arg0) {
		
		// mark the check field as unchecked and restore it
		Pair checkboxState = ExportProjectPartsDialog.callSaveCheckState(owner);
		ExportProjectPartsDialog.callSetAllChecked(owner ,false);
		ExportProjectPartsDialog.callRestoreCheckState(owner , checkboxState);
		List temp = ExportProjectPartsDialog.callCollectExportModels(owner);
		ExportProjectPartsDialog.callCheckItems(owner , temp);

		// mark them again for export
		temp = ExportProjectPartsDialog.callCollectExportModels(owner);
		ExportProjectPartsDialog.callMarkItems(owner , temp, true);

		
	}

}
