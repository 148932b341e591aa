package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listens for mouse down events to activate move action for the window.
 */
class MouseDownFilter implements Listener {
	final DialogFrame frame;
	private final Composite composite;
	
	MouseDownFilter(DialogFrame frame, Composite composite) {
		this.frame = frame;
		this.composite = composite;
	}
	
	@Override
	public void handleEvent(final Event e) {
		if (frame.isFiltersEnabled()) {
			if (e.widget instanceof Control && frame.canDrag((Control)e.widget,composite)) {
				//If the title bar receives a mouse down, and the event
				//didn't originate from some other widget, then we can drag.
				frame.dragging = true;
				// Both start points are kept so MouseMoveFilter can place the shell by the
				// cursor's offset from this moment, rather than summing per-event steps.
				frame.shellStartLocation = composite.getShell().getLocation();
				frame.cursorStartLocation = composite.getDisplay().getCursorLocation();
			}
		}
	}

}
