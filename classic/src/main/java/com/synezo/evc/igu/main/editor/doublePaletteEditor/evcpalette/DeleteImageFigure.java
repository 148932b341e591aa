package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Image;

/**
 * Draw2D ImageFigure for short.
 * Adds a label that identifies the delete figure of a tool group.
 */
class DeleteImageFigure extends ImageFigure {
	
	final WidgetToolGroupPaletteEditPart owner;
	
	DeleteImageFigure(WidgetToolGroupPaletteEditPart owner, Image image) {
		super(image);
		this.owner = owner;
	}
	
	/**
	 * For a group named Forms this returns "Delete_Forms"; the owner must already have a tool
	 * group.
	 */
	public String getDeleteLabel() {
		return "Delete_" + owner.getWidgetToolGroup().getName(); //$NON-NLS-1$
	}
}
