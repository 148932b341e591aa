package com.synezo.evc.igu.gef.generalUtilities.viewer;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Place holder of the tab overlay on the handle layer: it takes no mouse hits, so the elements
 * below it stay reachable, and when the layer lays it out the overlay's combo follows it.
 */
public class NonHitFigure extends Figure {

	private final TabbedBoxOverlay owner;

	public NonHitFigure(TabbedBoxOverlay owner) {
		this.owner = owner;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return false;
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		owner.moveContainer();
	}
}
