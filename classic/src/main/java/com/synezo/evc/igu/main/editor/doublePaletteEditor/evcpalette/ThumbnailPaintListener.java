package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * One-shot paint listener. It waits until the owner's figure is visible before it asks the
 * ThumbnailManager for a renderer.
 */
class ThumbnailPaintListener implements PaintListener {
	final CanvasPaletteEntryPart owner;
		
	private final FigureCanvas aCanvas;

	ThumbnailPaintListener(CanvasPaletteEntryPart owner, FigureCanvas  figureCanvas) {
		this.owner = owner;
		aCanvas = figureCanvas;
	}

	public void paintControl(PaintEvent e) {
		if (CanvasPaletteEntryPart.isFigureVisible(owner,
				owner.getFigure())) {
			// when the figure is created, create the renderer with the right
			// parent and then remove the
			// listener as it is no longer needed
			ThumbnailManager.getInstance().addListener(owner);
			// Removing itself ensures later paints never create a second renderer.
			aCanvas.removePaintListener(this);
		}
	}
}
