/*
 * When the watched control is selected, unchecks the dialog's fit-screen button and enables its
 * scale text field; a default selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionClearListener implements SelectionListener {
	final SimulationSettingsDialog dialog;

	SelectionClearListener(SimulationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) { }
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		SimulationSettingsDialog.getFitScreenButton(dialog).setSelection(false);
		SimulationSettingsDialog.getScaleText(dialog).setEnabled(true);
	}
}
