/*
 * When its button is selected, unchecks the custom-scale button and disables the scale text field
 * of a SimulationSettingsDialog; default selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSelectionListener3 implements SelectionListener { 
	
	final SimulationSettingsDialog owner;

	ResetSelectionListener3(SimulationSettingsDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		SimulationSettingsDialog.getCustomScaleButton(owner).setSelection(false);
		SimulationSettingsDialog.getScaleText(owner).setEnabled(false);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
