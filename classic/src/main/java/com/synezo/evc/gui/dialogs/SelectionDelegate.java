/*
 * Routes every ordinary selection on the widget it is attached to into the owner dialog's cancel
 * handling, while default selection, such as pressing Enter, is ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionDelegate implements SelectionListener {

	final TipDialog owner;
	
	SelectionDelegate(TipDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		TipDialog.pressCancel(owner);
	}
	
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
