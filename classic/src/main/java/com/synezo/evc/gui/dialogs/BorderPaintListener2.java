/*
 * Paints a theme-colored border around the welcome dialog's buttons area, sized from that area's
 * bounds.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class BorderPaintListener2 implements PaintListener {
	final WelcomeDialog page;

	BorderPaintListener2(WelcomeDialog welcome) {
		this.page = welcome;
	}

	public void paintControl(PaintEvent e) {
		Rectangle r = WelcomeDialog.getButtonsArea(page).getBounds();
		e.gc.setForeground(ThemeResources.colorHex21C0C0);
		// Only the left, right and bottom edges are drawn; the minus one keeps each line inside a
		// width-by-height area.
		e.gc.drawLine(0, 0, 0, r.height - 1);
		e.gc.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);
		e.gc.drawLine(0, r.height - 1, r.width - 1, r.height - 1);

	}
}
