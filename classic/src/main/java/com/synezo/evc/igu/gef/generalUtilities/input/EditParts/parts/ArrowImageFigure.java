/*
 * Draws the combo's drop-down arrow image with a fixed 5-pixel right inset, keeping a reference to
 * the owning ComboEditPart.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Image;

class ArrowImageFigure extends ImageFigure {
	
	final ComboEditPart editPart;
	
	ArrowImageFigure(ComboEditPart target, Image image) {
		super(image);
		editPart = target;
	}

	public Insets getInsets() {
		return new Insets(0, 0, 0, 5);
	}

}
