package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class EventTypeDisposeListener implements DisposeListener {

	final EventTypeComposite owner;

	EventTypeDisposeListener(EventTypeComposite owner) {
		this.owner = owner;
	}

	/**
	 * Disposes the owner's category submenus and root menu along with the owner.
	 */
	public void widgetDisposed(DisposeEvent e) {

		owner.disposeMenus();
	}
}
