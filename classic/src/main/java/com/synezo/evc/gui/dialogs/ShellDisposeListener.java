/*
 * Disposes the thumbnail returned by ThumbnailItem.getThumbnail when the widget this listener
 * watches is disposed, unless it is null or already disposed.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeListener implements DisposeListener {

	ShellDisposeListener(ThumbnailItem dialog) {
		this.dialog = dialog;
	}

	public void widgetDisposed(DisposeEvent e) {
		if (ThumbnailItem.getThumbnail(dialog) != null && !ThumbnailItem.getThumbnail(dialog).isDisposed()) {
			ThumbnailItem.getThumbnail(dialog).dispose();
		}
	}
	
	final ThumbnailItem dialog;
	
}
