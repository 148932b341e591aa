/*
 * Paints a one-pixel line in a theme color across the bottom edge of the composite it is added to,
 * in that composite's own coordinates.
 */
package com.synezo.evc.igu.main;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class SeparatorPaintListener implements PaintListener{
	final MainShellLayout owner;
	private final PComposite composite;

	SeparatorPaintListener(MainShellLayout mainLayout, PComposite paintComposite) {
		owner = mainLayout;
		composite = paintComposite;
	}

	public void paintControl(PaintEvent e) {
		Rectangle rect = composite.getBounds();
		e.gc.setForeground(ThemeResources.colorHexCDCDCD);
		// y is the height minus one so the line lies on the last visible row, for example 54 for a
		// height of 55.
		e.gc.drawLine(0, rect.height - 1, rect.width, rect.height - 1);
	}
}
