/*
 * Label whose background is a horizontal gradient over at most its left 50 pixels, and whose
 * tooltip comes from the owning CollapsibleDrawer.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;

class GradientLabel extends Label {
	
	@Override
	public IFigure getToolTip() {
		return owner.buildTooltip();
	}
	
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// Rectangle.SINGLETON is shared scratch space; its width is capped at 50, so a 200-pixel
		// label only gets gradient over its left 50 pixels. The push/pop keeps the gradient colour
		// out of the text paint.
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(getBounds());
		r.width = Math.min(50, r.width);
	
		graphics.pushState();
		graphics.setForegroundColor(CollapsibleDrawer.getGradientColor());
		graphics.fillGradient(Rectangle.SINGLETON, false);
		graphics.popState();
		super.paintFigure(graphics);
	}
	
	
	final CollapsibleDrawer owner;
	

	GradientLabel(CollapsibleDrawer owner) {
		super();
		this.owner = owner;
	}

}
