/*
 * Display filter for vertical wheel events with the MOD1 modifier not held. It cancels the event
 * and hands it to the WheelTarget that WheelFilter finds under the cursor, if there is one.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HorizontalWheelListener implements Listener {
	final WheelFilter owner;

	HorizontalWheelListener(WheelFilter owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.type == SWT.MouseVerticalWheel
				&& (event.stateMask & SWT.MOD1) == 0) {
			event.doit = false;
			WheelTarget target = owner.findWheelTarget();
			if (target != null) {
				target.handleWheel(event);
			}
		}
	}
}
