/*
 * Routes each event to the ExpandableHeader handler for the widget that raised it: popup, text,
 * table, arrow, the header itself, or the header's shell, which counts as a focus-out. The checks
 * run in that order and the first match wins; events from any other widget are ignored.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventDispatchListener implements Listener {
	
	final ExpandableHeader owner;

	EventDispatchListener(ExpandableHeader owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		try {
			if (owner.popup == e.widget)
				owner.handleDropDownEvent(e);
			else if (owner.text == e.widget)
				owner.handleTextEvent(e);
			else if (owner.table == e.widget)
				owner.handleListEvent(e);
			else if (owner.arrow == e.widget)
				owner.handleIconEvent(e);
			else if (owner == e.widget)
				owner.handleSelfEvent(e);
			else if (owner.getShell() == e.widget)
				owner.handleFocusEvent(SWT.FocusOut);
		} catch (SWTException ex) {
			// widget must have been disposed
		}
	}
}
