/*
 * Records a click on the enable radio button by setting the owner's enable flag to true, but only
 * while that button is visible.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnableItemListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final EnableElementComposite owner;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 */
	EnableItemListener(EnableElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// The visibility check keeps the flag unchanged unless the enable button is showing.
		if (EnableElementComposite.getEnableButton(owner).isVisible())
			EnableElementComposite.setEnableSelectedFlag(owner, true);

	}
}
