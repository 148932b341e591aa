/*
 * Listener that, on any event it is registered for, has the requirements tree panel rebuild its
 * context menu.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TreeRefreshListener implements Listener {

	final RequirementsTreePanel panel;
	
	TreeRefreshListener(RequirementsTreePanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event event) {
		this.panel.populateContextMenu();
	}
}
