/*
 * Frees the thumbnail held by a FileThumbnailComposite when the widget this listener is attached
 * to is disposed.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DialogDisposeListener implements DisposeListener {

	DialogDisposeListener(FileThumbnailComposite dialog) {
		this.dialog = dialog;
	}

	public void widgetDisposed(DisposeEvent e) {
		// Skips the case where no thumbnail was set or it was already disposed.
		if (dialog.thumbnail != null && !dialog.thumbnail.isDisposed()) {
			dialog.thumbnail.dispose();
		}
	}
	
	final FileThumbnailComposite dialog;
}
