package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Class that listens for mouse down events to see if the user is trying to resize the window.
 */
class ResizeMouseDownListener implements Listener {
	final DialogController controller;
	private final Composite composite;
	
	ResizeMouseDownListener(DialogController controller, Composite composite) {
		this.controller = controller;
		this.composite = composite;
	}
	
	@Override
	public void handleEvent(final Event e) {
		// Any left click inside the dialog's shell sets resizing, even away from the edges. A
		// resizeEdge of 0 then makes the move listener do nothing.
		if (e.widget instanceof Control && ((Control) e.widget).getShell().equals(composite.getShell())) {
			if (e.button != 1 ) return;
			//If the left mouse button is down within this window, note as resizing
			controller.resizing = true;
			controller.startLocation = composite.getLocation();
			controller.startCursor = composite.getDisplay().getCursorLocation();
			controller.startSize = controller.shell.getSize();
			controller.resizeEdge = controller.computeResizeEdge(e.x, e.y, (Control) e.widget);
			//Stop the event if we're currently in a resize border
			if (controller.resizeEdge != 0) {
				// Setting the type to SWT.None cancels the event, so the control under the border
				// does not also receive the click.
				e.type = SWT.None;
			}
		}
	}
}
