/*
 * Redraws the owning panel's preview composite whenever the selection changes. Default selection,
 * such as a double click or Enter, is ignored.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PanelRedrawSelectionListener implements SelectionListener {
	final RedrawablePanel owner;

	PanelRedrawSelectionListener(RedrawablePanel owner2) {
		this.owner = owner2;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.previewComposite.redraw();
	}
}
