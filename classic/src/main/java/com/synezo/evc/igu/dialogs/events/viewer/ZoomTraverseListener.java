/*
 * Cancels traversal keys in the zoom combo; pressing Escape also restores the combo text to the
 * zoom currently applied.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ZoomTraverseListener implements TraverseListener {

	final PageViewerComposite owner;

	ZoomTraverseListener(PageViewerComposite outer) {
		owner = outer;
	}

	@Override
	public void keyTraversed(final TraverseEvent e) {
		// Escape discards any zoom text that was typed but not applied, replacing it with the zoom
		// manager's current value.
		if (e.character == SWT.ESC) {
			PageViewerComposite.paletteOf(owner).getZoomCombo().setText(PageViewerComposite
					.paletteOf(owner).getZoomManager().getZoomAsText());
		}
		// Every traversal event is cancelled, not only Escape.
		e.doit = false;
	}
}
