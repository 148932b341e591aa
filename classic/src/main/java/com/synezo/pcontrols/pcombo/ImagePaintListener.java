/*
 * Paint handler that draws the combo background, then its content shifted left, then the current
 * icon at the arrow label's location.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

class ImagePaintListener implements PaintListener {

	final ColorCombo combo;

	ImagePaintListener(ColorCombo combo) {
		this.combo = combo;
	}

	public void paintControl(PaintEvent e) {
		final GC gc = e.gc;
		combo.paintBackground(gc);
		// The content origin is 17 minus the combo width, e.g. -83 for a 100-pixel combo, so only
		// the rightmost 17 pixels of content land in view.
		combo.paintContent(gc, -combo.getSize().x + 8 + 9, 0, combo.getSize().x, combo.getSize().y);
		gc.drawImage(combo.getIcon(), combo.iconLabel.getLocation().x, combo.iconLabel.getLocation().y);
	}
}
