package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the background of the owner's first color label with its start color.
 */
class BackgroundPaintListener2 implements Listener {

	final GradientDialog owner;

	/**
	 * @param owner the gradient dialog whose label is painted
	 */
	BackgroundPaintListener2(GradientDialog owner) {
		this.owner = owner;
	}

	/*Override*/
	public void handleEvent(Event e) {
		Color color = owner.startColor;
		GC gc = e.gc;
		gc.setBackground(color);
		gc.fillRectangle(new Rectangle(0, 0, owner.firstColorLabel.getSize().x,
				owner.firstColorLabel.getSize().y));
	}

}
