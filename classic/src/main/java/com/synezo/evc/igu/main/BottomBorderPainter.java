/*
 * Paints a one-pixel line in a theme colour across the bottom row of the banner container, taking
 * the width and height from the container's current bounds.
 */
package com.synezo.evc.igu.main;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class BottomBorderPainter implements PaintListener{
	final MainShellLayout owner;

	BottomBorderPainter(MainShellLayout owner) {
		this.owner = owner;
	}

	public void paintControl(PaintEvent e) {
		Rectangle bounds = owner.bannerContainer.getBounds();
		e.gc.setForeground(ThemeResources.colorHexCDCDCD);
		// A height of 40 draws the line at y 39, the last row inside.
		e.gc.drawLine(0, bounds.height-1, bounds.width, bounds.height-1);
	}

}
