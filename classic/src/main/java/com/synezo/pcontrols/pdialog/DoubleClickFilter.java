package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listens for double click events, maximizing the window
 */
class DoubleClickFilter implements Listener {
	final DialogFrame frame;
	private final Composite composite;

	DoubleClickFilter(DialogFrame frame, Composite composite) {
		this.frame = frame;
		this.composite = composite;
	}

	@Override
	public void handleEvent(Event event) {
		//We can drag only if not clicking on some other control in some other widget.
		//If we can't drag, it might be that the double click was a mouse click on
		//a button or table, in which case we can't move the title bar.
		//Must be a double click on the title bar so maximize the window
		if (event.widget instanceof Control && frame.canDrag((Control) event.widget, composite)) {
			// Only a PDialog that allows maximizing reacts. Other shells ignore the double click.
			if (frame.shell instanceof PDialog) {
				PDialog dialog = (PDialog)frame.shell;
				if(dialog.canHaveMaximized()) {
					dialog.setMaximized(!dialog.getMaximized());
					// The first click already started a drag. Clearing it stops the shell from
					// following the cursor after the toggle. Unlike the other filters, this one
					// does not check isFiltersEnabled.
					frame.dragging = false;
				}
			}
		}
	}
}
