/*
 * Supplies a transparent free-form figure whose paintFigure draws nothing, and keeps the
 * CustomComponentEditPart that created it in a final field.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;

import org.eclipse.draw2d.Graphics;

/**
 * Transparent figure that paints nothing.
 * 
 */
class EmptyBackgroundFigure
	extends TransparentFreeformFigure {

	final CustomComponentEditPart owner;

	EmptyBackgroundFigure( CustomComponentEditPart owner ){
		super();
		this.owner = owner;
	}

	@Override
	protected void paintFigure( Graphics graphics ){
	}

}
