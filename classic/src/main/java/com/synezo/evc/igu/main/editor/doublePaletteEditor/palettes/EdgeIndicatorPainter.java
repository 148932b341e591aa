/*
 * Paints a 4 px drop indicator strip in the themed colour for a DropIndicatorListener, on the edge
 * of the painted area that faces away from the docked panel's side.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class EdgeIndicatorPainter implements PaintListener {
	final DropIndicatorListener owner;

	EdgeIndicatorPainter(DropIndicatorListener owner) {
		this.owner = owner;
	}

	public void paintControl(PaintEvent e) {
		e.gc.setBackground(ThemeResources.colorHex21C0C0);
		// A LEFT panel gets the strip at the right edge of the damaged area, so x 0 and width 100
		// fill from x 96. RIGHT and BOTTOM anchor at coordinate 0, TOP at the bottom edge, and any
		// other side paints nothing.
		if (DropIndicatorListener.getOwner(owner).side == SWT.LEFT) {
			e.gc.fillRectangle(e.x + e.width - 4, e.y, 4, e.height);
		} else if (DropIndicatorListener.getOwner(owner).side == SWT.RIGHT) {
			e.gc.fillRectangle(0, e.y, 4, e.height);
		} else if (DropIndicatorListener.getOwner(owner).side == SWT.BOTTOM) {
			e.gc.fillRectangle(e.x, 0, e.width, 4);
		} else if (DropIndicatorListener.getOwner(owner).side == SWT.TOP) {
			e.gc.fillRectangle(0, e.y + e.height - 4, e.width, 4);
		}
	}
}
