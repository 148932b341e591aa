/*
 * Focus listener that makes the given palette drawer part the selection of its viewer whenever
 * focus is gained; focus loss keeps the stub's empty handling.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

class FocusSelectListener2 extends FocusListener.Stub {
	final PaletteDrawerEditPart part;

	FocusSelectListener2(PaletteDrawerEditPart paletteDrawerEditPart) {
		part = paletteDrawerEditPart;
	}

	/**
	 * @see org.eclipse.draw2d.FocusListener#focusGained(org.eclipse.draw2d.FocusEvent)
	 */
	public void focusGained(FocusEvent focusevent) {
		part.getViewer().select(part);
	}
}
