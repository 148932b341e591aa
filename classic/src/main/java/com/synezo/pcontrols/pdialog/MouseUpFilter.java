package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listens for mouse up events to end the dragging
 */
class MouseUpFilter implements Listener {
	final DialogFrame frame;
	private final Composite composite;
	
	MouseUpFilter(DialogFrame frame, Composite composite) {
		this.frame = frame;
		this.composite = composite;
	}
	
	@Override
	public void handleEvent(final Event e) {
		if(frame.isFiltersEnabled() && frame.isDragging()) {
			// Disposed widgets are skipped, since asking them for their shell would fail.
			if (e.widget instanceof Control && !e.widget.isDisposed()) {
				// Releases in any shell reach this filter. Only a release inside this dialog's
				// shell ends the drag.
				if (((Control)e.widget).getShell().equals(composite.getShell())) {
					//If the mouse up event originated within the window, then
					//we can turn off dragging.
					frame.dragging = false;
					//Move finished
					frame.shell.notifyListeners(4002, null);
				}
			}
		}
	}
}
