package com.synezo.pcontrols.scroll;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

/**
 * Draws the thumb's border line in the bar's thumb border colour, when one is set.
 */
class ThumbBorderPaintListener implements PaintListener {

	final PScrollBar owner;

	ThumbBorderPaintListener(PScrollBar owner) {
		this.owner = owner;
	}

	public void paintControl(PaintEvent e) {
		if (owner.getThumbBorderColor() == null) {
			return;
		}
		Point size = PScrollBar.thumbOf(owner).getSize();
		e.gc.setForeground(owner.getThumbBorderColor());
		e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
	}
}
