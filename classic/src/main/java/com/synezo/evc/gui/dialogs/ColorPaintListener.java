package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints selected items with the shared selected foreground colour instead of the native
 * highlight.
 */
class ColorPaintListener implements Listener {
	
	final RecoverProjectDialog dialog;
	
	@Override
	public void handleEvent(Event event) {
	    // Items that are not selected keep the default painting.
	    if ((event.detail & SWT.SELECTED) != 0) {
	        final GC gc = event.gc;
	        // keep the current background
	        gc.setBackground(gc.getBackground());
	        // use the own foreground colour for the selected item
	        gc.setForeground(GefUtilities.foregroundColor);
	        // suppress the native selection painting
	        event.detail &= ~SWT.SELECTED;
	    }
	}

	ColorPaintListener(RecoverProjectDialog recoverprojectdialog) {
		dialog = recoverprojectdialog;
	}
}
