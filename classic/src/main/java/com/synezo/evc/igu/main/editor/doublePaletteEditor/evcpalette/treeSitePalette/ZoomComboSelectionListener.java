/*
 * Routes combo selections to the controller. A plain selection goes through handleSelection, which
 * clears the updating flag around applying the zoom, and a default selection applies the selected
 * item's zoom directly.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ZoomComboSelectionListener implements SelectionListener {
	final ZoomComboController owner;

	ZoomComboSelectionListener(ZoomComboController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		ZoomComboController.handleSelection(owner, event);
		
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent event) {
		ZoomComboController.applySelectedZoomOf(owner, event);
	}
}
