/*
 * Toggle figure showing the given arrow figure for a business object palette part, with its own
 * way of painting the border.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Toggle;

class PaletteToggleFigure extends Toggle {

	final BusinessObjectPaletteEditPart owner;

	PaletteToggleFigure(BusinessObjectPaletteEditPart owner, IFigure arrow) {
		super(arrow);
		this.owner = owner;
	}

	protected void paintBorder(Graphics graphics) {
		// The border is painted with no insets, and only when one has been set.
		if (getBorder() != null) getBorder().paint(this, graphics, NO_INSETS);
	}
}
