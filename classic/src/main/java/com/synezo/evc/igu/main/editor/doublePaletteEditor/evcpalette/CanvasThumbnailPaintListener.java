package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Once the figure of an {@link AbstractCanvasPaletteEditPart} is painted in view, the part is
 * registered for its canvas's thumbnail and this listener removes itself, as ThumbnailPaintListener
 * does for the canvas palette entries.
 */
class CanvasThumbnailPaintListener implements PaintListener {
	final AbstractCanvasPaletteEditPart owner;
	private final FigureCanvas aCanvas;

	CanvasThumbnailPaintListener(AbstractCanvasPaletteEditPart owner, FigureCanvas figureCanvas) {
		this.owner = owner;
		aCanvas = figureCanvas;
	}

	public void paintControl(PaintEvent e) {
		if (AbstractCanvasPaletteEditPart.isFigureVisible(owner, owner.getFigure())) {
			ThumbnailManager.getInstance().addListener(owner);
			aCanvas.removePaintListener(this);
		}
	}
}
