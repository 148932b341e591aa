/*
 * Cancels space key events by clearing doit, so the widgets it listens on never receive the space
 * keystroke; other keys pass untouched.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpaceKeyFilter implements Listener {

	final SearchDialog owner;

	SpaceKeyFilter(SearchDialog owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		// Swallow the space key.
		if (event.keyCode == SWT.SPACE) {
			event.doit = false;
		}
	}

}
