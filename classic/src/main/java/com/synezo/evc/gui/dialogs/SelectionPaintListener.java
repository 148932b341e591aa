package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionPaintListener implements Listener {

	final BusinessObjectDialog owner;
	
	SelectionPaintListener(BusinessObjectDialog owner) {
		this.owner = owner;
	}
	   /*
	     * Paints selected items with the current background and the selection
	     * foreground color instead of the native selection highlight.
	     */
		public void handleEvent(Event event) {
			// Unselected items keep their normal drawing.
			if ((event.detail & SWT.SELECTED) == 0)
				return; /* item not selected */
			GC gc = event.gc;
			gc.setBackground(gc.getBackground());
			gc.setForeground(GefUtilities.selectionColor);
			// Clearing the flag stops SWT drawing its native selection highlight; the foreground
			// set above stays in the GC for the item text.
			event.detail &= ~SWT.SELECTED;
		}
	
}
