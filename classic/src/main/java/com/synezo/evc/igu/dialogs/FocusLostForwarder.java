package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards every focus-lost event to the owning ComboCellEditor's focusLost.
 */
class FocusLostForwarder extends FocusAdapter {
	final ComboCellEditor owner;

	FocusLostForwarder(ComboCellEditor theOwner) {
		this.owner = theOwner;
	}

	public void focusLost(FocusEvent e) {
		this.owner.focusLost();
	}
}
