/*
 * Rebuilds the requirements panel's context menu whenever the registered SWT event fires, without
 * reading the event's contents.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RefreshOnEventListener implements Listener {

	final RequirementsPanel owner;

	RefreshOnEventListener(RequirementsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		owner.refreshContextMenu();
	}
}
