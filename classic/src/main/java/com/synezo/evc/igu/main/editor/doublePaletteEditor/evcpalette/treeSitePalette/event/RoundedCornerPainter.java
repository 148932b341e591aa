/*
 * Paints a small connector mark in front of a text widget, made of a filled rounded shape and a
 * bent line. It then indents the text so it clears the drawing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;

class RoundedCornerPainter implements PaintListener {
	
	final SiteEventsPalette owner;
	private final StyledText textWidget;
	private final PComposite composite;
	
	RoundedCornerPainter(SiteEventsPalette owner, StyledText textWidget, PComposite composite) {
		this.owner = owner;
		this.textWidget = textWidget;
		this.composite = composite;
	}
	
	@Override
	public void paintControl(final PaintEvent e) {
		// Advanced graphics is switched on before antialiasing is set; an antialias value of 1 is
		// SWT.ON.
		e.gc.setAdvanced(true);
		e.gc.setAntialias(1);
		e.gc.setBackground(ThemeResources.colorHex8E8E8E);
		int arcx = 45;
		int arcy = 45;
		// Fills a 6 by 6 shape at x 18, y 6, so it spans x 18 to 24.
		e.gc.fillRoundRectangle(18, 6, 6, 6, arcx, arcy);
		e.gc.setForeground(ThemeResources.colorHex8E8E8E);
		// Draws a vertical stroke at x 13 from y -1 down to 8, then a horizontal one along y 9 out
		// to x 22 toward the filled shape.
		e.gc.drawLine(13, -1, 13, 8);
		e.gc.drawLine(13, 9, 22, 9);
		((GridData) textWidget.getLayoutData()).horizontalIndent = 27;
		composite.layout(true, true);
	}
}
