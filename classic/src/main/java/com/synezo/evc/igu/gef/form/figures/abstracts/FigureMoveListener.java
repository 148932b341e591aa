/*
 * Listens for moves of a SwtControlFigure and, on each move, recomputes the part visible inside
 * its containers and applies it to the wrapped control.
 */
package com.synezo.evc.igu.gef.form.figures.abstracts;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

/**
 * Class for update the bounds of figures
 * 
 */
class FigureMoveListener implements FigureListener {

	final SwtControlFigure owner;

	FigureMoveListener(SwtControlFigure owner) {
		this.owner = owner;
	}

	@Override
	public void figureMoved(IFigure source) {
		SwtControlFigure.updateBounds(owner, SwtControlFigure.getVisibleBounds(owner));
	}

}
