/*
 * Reacts to a selection by calling HideElementPanel.setHiddenOf(owner, false), but only while the
 * owner's show button is visible; a default selection does nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CollapseSelectionListener implements SelectionListener {

	private final HideElementPanel owner;

	CollapseSelectionListener(final HideElementPanel owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(final SelectionEvent e) {
		// A selection made while the show button is hidden changes nothing.
		if (HideElementPanel.getShowButton(owner).isVisible()) {
			HideElementPanel.setHiddenOf(owner, false);
		}
	}

}
