package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the one-pixel bottom line of an {@link EvcPaletteBase}'s toolbar composite, as
 * BottomLinePaintListener does for the palette toolbar.
 */
class ToolbarLinePaintListener implements PaintListener {
	final EvcPaletteBase palette;

	ToolbarLinePaintListener(EvcPaletteBase palette) {
		this.palette = palette;
	}

	public void paintControl(PaintEvent paintEvent) {
		Rectangle bounds = palette.toolbarComposite.getBounds();
		paintEvent.gc.setForeground(ThemeResources.colorHexCDCDCD);
		paintEvent.gc.drawLine(0, bounds.height - 1, bounds.width, bounds.height - 1);
	}
}
