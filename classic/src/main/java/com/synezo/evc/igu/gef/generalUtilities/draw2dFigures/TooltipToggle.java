package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Toggle;

class TooltipToggle extends Toggle {

	final CollapsibleDrawer owner;

	/**
	 * Constructs a Toggle with the given figure.
	 *
	 * @param figure
	 *            {@link IFigure} to place inside the button
	 */
	TooltipToggle(CollapsibleDrawer owner, IFigure figure) {
		super(figure);
		this.owner = owner;
	}

	/**
	 * @see org.eclipse.draw2d.Figure#getToolTip()
	 */
	@Override
	public IFigure getToolTip() {
		// Asks the owning drawer on every request; no tooltip is stored on the toggle.
		return owner.buildTooltip();
	}
}
