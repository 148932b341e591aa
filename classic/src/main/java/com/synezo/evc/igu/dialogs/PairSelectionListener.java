package com.synezo.evc.igu.dialogs;

import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * "All dependencies" button of the export panel: checks and marks for export every model the
 * selection refers to, directly or through other referenced models.
 */
class PairSelectionListener implements SelectionListener {
	final ListPanel owner;

	PairSelectionListener(ListPanel base) {
		owner = base;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	/**
	 * As the immediate dependencies button, with the references followed to the end.
	 */
	public void widgetSelected(SelectionEvent arg0) {
		Pair checkboxState = ListPanel.callSaveCheckState(owner);
		ListPanel.callSetAllChecked(owner, false);
		ListPanel.callRestoreCheckState(owner, checkboxState);
		List temp = ListPanel.callCollectAllDependencies(owner);
		ListPanel.callCheckItems(owner, temp);

		temp = ListPanel.callCollectAllDependencies(owner);
		ListPanel.callMarkItems(owner, temp, true);
	}
}
