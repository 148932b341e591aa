/*
 * Paints a panel's preview area with a gradient between the panel's two colors, swapping them when
 * the reverse option is selected. With the double-gradient option, the area is split in half along
 * the chosen direction. The second half is then painted with the colors swapped, so the gradient
 * runs back to the starting color.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class GradientPaintListener implements Listener {
	final RedrawablePanel owner;
	GradientPaintListener(RedrawablePanel owner){
		this.owner = owner;
	}
	@Override
	public void handleEvent(Event event) {
		Color fromColor = owner.firstColor;
		Color toColor = owner.secondColor;

		if (owner.reverseColorsButton.getSelection()) {
			fromColor = owner.secondColor;
			toColor = owner.firstColor;
		}

		// Set color variables.
		GC gc = event.gc;
		// fillGradientRectangle blends from the GC's foreground color to its background color.
		gc.setForeground(fromColor);
		gc.setBackground(toColor);

		// Determine the preview composite's size
		// and location.
		Rectangle rect = new Rectangle(0, 0, owner.previewComposite
				.getSize().x, owner.previewComposite.getSize().y);

		if (owner.doubleGradientButton.getSelection()) {
			if (owner.horizontalButton.getSelection()) {
				// A width of 200 gives two 100-pixel halves; with an odd size, integer division
				// leaves one pixel unpainted at the far edge.
				rect.width = rect.width / 2;
			} else {
				rect.height = rect.height / 2;
			}
		}

		// Draws a rectangle, filling it with a color gradient.
		gc.fillGradientRectangle(rect.x, rect.y, rect.width,
				rect.height, owner.verticalButton.getSelection());

		if (owner.doubleGradientButton.getSelection()) {
			if (owner.horizontalButton.getSelection()) {
				rect.x = rect.x + rect.width;
			} else {
				rect.y = rect.y + rect.height;
			}
			// The second half uses the colors the other way round, mirroring the first half.
			gc.setForeground(toColor);
			gc.setBackground(fromColor);
			gc.fillGradientRectangle(rect.x, rect.y, rect.width,
					rect.height, owner.verticalButton.getSelection());
		}
	}
	
}
