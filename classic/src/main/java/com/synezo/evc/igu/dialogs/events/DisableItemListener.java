/*
 * Records a click on the disable radio button in the owner's enable flag, as the counterpart of
 * EnableItemListener.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DisableItemListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final EnableElementComposite owner;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 */
	DisableItemListener(EnableElementComposite owner) {
		this.owner = owner;

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// The flag changes only while the disable button is visible.
		if (EnableElementComposite.getDisableButton(owner).isVisible())
			EnableElementComposite.setEnableSelectedFlag(owner, false);

	}
}
