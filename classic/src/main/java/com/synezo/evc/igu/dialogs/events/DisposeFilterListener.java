/*
 * When the watched widget is disposed, removes the dialog's button focus filter from the display's
 * MouseMove filters, so a display-wide filter does not outlive the dialog that installed it.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeFilterListener implements DisposeListener{
	
	final EventsDialog dialog;
	
	DisposeFilterListener(final EventsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void widgetDisposed(DisposeEvent arg0) {
		dialog.getDisplay().removeFilter(SWT.MouseMove, EventsDialog.getButtonFocusFilter(dialog));
	}

}
