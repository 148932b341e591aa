package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

/**
 * Invalidates the tracker's extent when a figure moves.
 *
 */
class FigureMoveListener implements FigureListener{
		
	final FreeformExtentTracker owner;
	
	FigureMoveListener(FreeformExtentTracker owner){
		this.owner = owner;
	}
	
	/**
	 * Any move of a watched child clears the owner's cached extent.
	 */
	public void figureMoved(IFigure source) {
		owner.invalidate();
	}
	
}
