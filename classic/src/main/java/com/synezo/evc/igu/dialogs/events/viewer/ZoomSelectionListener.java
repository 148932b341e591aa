/*
 * Saves the page viewer's zoom as a percentage whenever the zoom selection changes. A separate
 * preference key is used when the viewer is hosted in an InsertIntoViewerComposite.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoViewerComposite;
import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ZoomSelectionListener implements SelectionListener {
	final PageViewerComposite owner;

	ZoomSelectionListener(PageViewerComposite outer) {
		owner = outer;
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The viewer's grandparent decides the key, so the insert-into dialog keeps its own zoom.
		if (owner.getParent().getParent() instanceof InsertIntoViewerComposite) {
			// The zoom factor is multiplied by 100, so a zoom of 1.5 is stored as 150.
			EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogZoom2", PageViewerComposite.zoomManagerOf(owner).getZoom() * 100);
		} else {
			EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogZoom", PageViewerComposite.zoomManagerOf(owner).getZoom() * 100);
		}

	}
}
