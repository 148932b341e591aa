/*
 * Paints a one-pixel separator along the bottom edge of the palette toolbar's composite, reading
 * its bounds on every paint; for a toolbar 30 pixels high the line runs at y = 29, its last row.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class BottomLinePaintListener implements PaintListener {
	final PaletteToolbarBase paletteToolbar;

	BottomLinePaintListener(PaletteToolbarBase toolbar) {
		paletteToolbar = toolbar;
	}

	public void paintControl(PaintEvent paintEvent) {
		Rectangle bounds = paletteToolbar.toolbarComposite.getBounds();
		paintEvent.gc.setForeground(ThemeResources.colorHexCDCDCD);
		paintEvent.gc.drawLine(0, bounds.height - 1, bounds.width, bounds.height - 1);
	}
}
