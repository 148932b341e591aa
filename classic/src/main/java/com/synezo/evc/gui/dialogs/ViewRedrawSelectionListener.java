/*
 * Redraws the preview composite of the owning RedrawablePanel on each selection change. Default
 * selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ViewRedrawSelectionListener implements SelectionListener {
	final RedrawablePanel owner;

	ViewRedrawSelectionListener(RedrawablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.previewComposite.redraw();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
