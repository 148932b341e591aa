package com.synezo.evc.igu.gef.generalUtilities.popUp;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

/**
 * Places the pop up again when the viewport showing the screen moves or changes size.
 */
class ViewportFigureListener implements FigureListener {

	final PopUpEditPart owner;

	ViewportFigureListener(PopUpEditPart owner) {
		this.owner = owner;
	}

	public void figureMoved(IFigure source) {
		owner.placePopUp();
	}
}
