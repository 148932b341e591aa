package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Class that listens for mouse up events to end the resizing of the window.
 */
class ResizeMouseUpListener implements Listener {
	final DialogController controller;
	private final Composite composite;

	ResizeMouseUpListener(DialogController controller, Composite composite) {
		this.controller = controller;
		this.composite = composite;
	}
	
	@Override
	public void handleEvent(final Event e) {
		//If the mouse up event originated from a control in this window, then resizing is over.
		if ((e.widget instanceof Control) && !e.widget.isDisposed()) {
			if (((Control) e.widget).getShell().equals(composite.getShell())) {
				controller.resizing = false;
			}
		}
		// resizeEdge is kept from the last mouse down. A release with no edge neither touches the
		// frame filters nor notifies listeners.
		if (controller.resizeEdge == 0) return;
		//If there is a dialog frame controller linked, enables the frame filters back.
		if(controller.frame != null) controller.frame.enableFilters();
		//Resize finished
		controller.shell.notifyListeners(4004, null);
	}
}
