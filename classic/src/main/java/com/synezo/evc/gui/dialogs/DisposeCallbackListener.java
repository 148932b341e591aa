/*
 * When the widget it is registered on is disposed, tells the owning samples pane to clear its
 * items.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeCallbackListener implements DisposeListener {
	
	final SamplesDialogPane pane;

	DisposeCallbackListener(SamplesDialogPane dialogpane) {
		pane = dialogpane;
	}

	public void widgetDisposed(DisposeEvent e) {
	    pane.clearItems();
	}
}
