package com.synezo.evc.igu.gef.form.figures.abstracts;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

/**
 * Applies the figure's new bounds to its native control whenever the figure moves or is resized.
 */
public class FigureBoundsListener implements FigureListener {

	private final ControlFigure<?> owner;

	public FigureBoundsListener(ControlFigure<?> owner) {
		this.owner = owner;
	}

	@Override
	public void figureMoved(IFigure source) {
		owner.refreshBounds();
	}
}
