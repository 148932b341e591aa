package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listens for mouse move events and activates the window move action
 */
class MouseMoveFilter implements Listener {
	final DialogFrame frame;
	private final Composite composite;
	
	MouseMoveFilter(DialogFrame frame, Composite composite) {
		this.frame = frame;
		this.composite = composite;
	}
	
	@Override
	public void handleEvent(Event e) {
		Point nextPoint;
		if (frame.isFiltersEnabled() && frame.isDragging()) {
			//If we're dragging, update the location of the shell.
			nextPoint = composite.getDisplay().getCursorLocation();
			// The offset is measured from the drag start, not from the last event. Example: cursor
			// from (100,50) to (130,40) moves a shell at (10,10) to (40,0).
			int dx = nextPoint.x - frame.cursorStartLocation.x, dy = nextPoint.y - frame.cursorStartLocation.y;
			composite.getShell().setLocation(frame.shellStartLocation.x + dx,frame.shellStartLocation.y + dy);
			//Move in progress
			frame.shell.notifyListeners(4001, null);
		}
	}
}
