package com.synezo.evc.igu.gef.generalUtilities.viewer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a tab to the selected box when the overlay's more button is selected; the combo is
 * refilled with the new tab.
 */
public class SelectionRefreshListener extends SelectionAdapter {

	private final TabbedBoxOverlay owner;

	public SelectionRefreshListener(TabbedBoxOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.addTab();
	}
}
