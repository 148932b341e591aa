package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the background of the owner's second color label with its end color.
 */
class BackgroundPaintListener implements Listener {
	
	final GradientDialog owner;

	/**
	 * @param owner the gradient dialog whose label is painted
	 */
	BackgroundPaintListener(GradientDialog owner) {
		this.owner = owner;
	}

	/*Override*/
	public void handleEvent(Event e) {
		Color color = owner.endColor;
		GC gc = e.gc;
		gc.setBackground(color);
		// Fills the whole label with endColor on every paint, so the label shows the current end
		// color.
		gc.fillRectangle(new Rectangle(0, 0, owner.secondColorLabel.getSize().x,
				owner.secondColorLabel.getSize().y));
	}

}
