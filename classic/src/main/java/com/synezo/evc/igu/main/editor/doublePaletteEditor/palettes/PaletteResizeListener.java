/*
 * Rebuilds the owner folder's drag image after each resize, so that it matches the paint overlay's
 * current size. The old image is disposed first to release its native resource.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class PaletteResizeListener implements ControlListener {
	
	final PaletteFolder owner;

	PaletteResizeListener(PaletteFolder owner) {
		this.owner = owner;
	}
	
	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
		if (PaletteFolder.getDragImage(owner) != null && !PaletteFolder.getDragImage(owner).isDisposed()) {
			PaletteFolder.getDragImage(owner).dispose();
		}
		// SWT rejects an image with a zero width or height, so each side is kept at least 1, as
		// when the overlay is collapsed.
		PaletteFolder.setDragImage(owner, new Image(Display.getCurrent(), Math.max(1, PaletteFolder.getPaintOverlay(owner).getBounds().width), Math.max(1, PaletteFolder.getPaintOverlay(owner).getBounds().height)));
	}
}
