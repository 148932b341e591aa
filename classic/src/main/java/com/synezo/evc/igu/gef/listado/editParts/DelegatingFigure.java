/*
 * Wrapper figure for a grid cell whose preferred size follows the owner's background figure when
 * one exists, otherwise Figure's own computation.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

class DelegatingFigure extends Figure { 
	final GridCellEditPart owner;
	
	DelegatingFigure(GridCellEditPart owner) {
		super();
		
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		if (owner.getBackgroundFigure() != null)
			return owner.getBackgroundFigure().getPreferredSize(wHint, hHint);
		else
			return super.getPreferredSize(wHint, hHint);
	}		
}
