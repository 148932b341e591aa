/*
 * Cancels space key events by clearing doit, so the widget it is attached to ignores the space
 * key.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpaceEventFilter implements Listener {
	SpaceEventFilter(SearchPanel owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		if (event.keyCode == SWT.SPACE)
			event.doit = false;
	}

	final SearchPanel owner;
}
