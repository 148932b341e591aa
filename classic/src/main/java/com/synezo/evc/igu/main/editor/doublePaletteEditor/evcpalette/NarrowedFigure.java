/*
 * Figure whose preferred width is one less than what Figure computes for the same hints, with the
 * height unchanged; for example, 120 becomes 119.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

/*package*/class NarrowedFigure extends Figure {
	
	final WidgetToolGroupPaletteEditPart owner;

	NarrowedFigure(WidgetToolGroupPaletteEditPart owner) {
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(wHint, hHint);
		d.width--;
		return d;
	}
}
