/*
 * On selection, switches a DimensionSelector from its custom fields back to the size combo: the
 * custom fields are turned off and the combo is turned on.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnableSelectionListener implements SelectionListener {

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Acts only while the combo is disabled, so selecting again once the combo is active
		// changes nothing.
		if (!DimensionSelector.getSizeCombo(owner).isEnabled()) {
			DimensionSelector.setCustomFieldsEnabled(owner, false);
			DimensionSelector.getSizeCombo(owner).setEnabled(true);

			// nothing selected yet: fall back to the default entry
			if (DimensionSelector.getSizeCombo(owner).getSelectionIndex() < 0) {
				// getSelectionIndex returns -1 when nothing is chosen, and index 10 is then
				// selected.
				DimensionSelector.getSizeCombo(owner).selectIndex(10);
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	EnableSelectionListener(DimensionSelector owner) {
		this.owner = owner;
	}
	
	final DimensionSelector owner;
}
