/*
 * Forwards every event it receives to the ComboCellEditor's focusLost, so the event type it is
 * registered for decides when focusLost runs.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusLostListener implements Listener {
	final ComboCellEditor owner;

	FocusLostListener(ComboCellEditor owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		owner.focusLost();
	}
}
