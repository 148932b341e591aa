/*
 * Cancels every SWT event it is registered for by clearing doit, whatever the event type.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class VetoEventListener implements Listener {
	final CategoryDirectEditManager owner;

	VetoEventListener(CategoryDirectEditManager owner_) {
		owner = owner_;
	}

	@Override
	public void handleEvent(Event e) {
		// vetoes every event it receives
		e.doit = false;
	}
}
