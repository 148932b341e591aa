/*
 * Forwards a button selection to WelcomeDialog.pressCancel with the owning dialog; default
 * selection, such as pressing Enter, does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener2 implements SelectionListener {

	ActionSelectionListener2(WelcomeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		WelcomeDialog.pressCancel(owner);
	}

	public void widgetDefaultSelected(SelectionEvent selectionevent) {
	}

	final WelcomeDialog owner;
}
