package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Applies the hidden state of the panel while its hide button is visible.
 */
class ExpandOnSelectListener implements SelectionListener {

	final HideElementPanel owner;

	ExpandOnSelectListener(HideElementPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) { }

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A selection is ignored while the hide button is hidden; otherwise the panel's hidden
		// state is set to true.
		if (HideElementPanel.getHideButton(this.owner).isVisible()) {
			HideElementPanel.setHiddenOf(this.owner, true);
		}
		
	}

}
