/*
 * Forwards every key press unchanged to GEF's PaletteViewerKeyHandler, so palettes get their own
 * handler type that behaves exactly like the library one.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.PaletteViewerKeyHandler;
import org.eclipse.swt.events.KeyEvent;

public class PaletteKeyHandler extends PaletteViewerKeyHandler {

	public PaletteKeyHandler(PaletteViewer viewer) {
		super(viewer);
	}

	/**
	 * @see org.eclipse.gef.KeyHandler#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public boolean keyPressed(KeyEvent keyEvent) {
		return super.keyPressed(keyEvent);
	}
}
