/*
 * Covers its canvas with a translucent tint in the PTable's grid line color, filling the canvas's
 * full current size on every paint.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;

class OverlayPaintListener implements PaintListener {
	
	private final Canvas canvas;
	final PTable owner;

	OverlayPaintListener(PTable pTable, Canvas canvas) {
		this.owner = pTable;
		this.canvas = canvas;
	}

	public void paintControl(PaintEvent e) {
		// Fill the canvas with a translucent grid line color
		e.gc.setAlpha(55);
		e.gc.setBackground(PTable.getGridLineColorOf(owner));
		e.gc.fillRectangle(0, 0, canvas.getSize().x, canvas.getSize().y);
	}

}
