/*
 * Paint handler that draws the combo's background and then its content over the combo's whole
 * current size.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

class BackgroundPaintListener implements PaintListener {

	final ColorCombo combo;

	BackgroundPaintListener(ColorCombo combo) {
		this.combo = combo;
	}

	public void paintControl(PaintEvent e) {
		final GC gc = e.gc;
		combo.paintBackground(gc);
		// Content spans from the origin to the combo's full width and height.
		combo.paintContent(gc, 0, 0, combo.getSize().x, combo.getSize().y);
	}
}
