/*
 * A figure whose preferred size ignores the hints: 24 wider than
 * CanvasPaletteEntryPart.defaultWidth and 15 taller than its thumbnailSize.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

class SizedFigure extends Figure {
	
	final CanvasPaletteEntryPart owner;
	
	SizedFigure(CanvasPaletteEntryPart owner) {
		super();
		
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return new Dimension(CanvasPaletteEntryPart.defaultWidth + 24, CanvasPaletteEntryPart.thumbnailSize + 15);
	}
}
