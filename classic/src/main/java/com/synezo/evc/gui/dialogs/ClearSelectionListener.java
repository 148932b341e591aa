/*
 * Selecting the attached control calls updateLayoutForDevice(false) on its
 * SimulationSettingsDialog; default selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearSelectionListener implements SelectionListener {
	
	final SimulationSettingsDialog owner;

	ClearSelectionListener(SimulationSettingsDialog owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(
			org.eclipse.swt.events.SelectionEvent e) {
		// DO NOTHING
	}

	public void widgetSelected(SelectionEvent e) {
		owner.updateLayoutForDevice(false);
	}
	

}
