/*
 * Passes every selection in the overlay's tab combo to the owner's selectComboTab. The event's own
 * fields are not read.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the tab picked in the overlay's combo.
 */
public class TabSelectionListener extends SelectionAdapter {

	private final TabbedBoxOverlay owner;

	public TabSelectionListener(TabbedBoxOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.selectComboTab();
	}
}
