/*
 * Clears the control, then fills an accent-coloured triangle pointing left, vertically centred on
 * the popup height, with its base at x 18.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class LeftArrowPainter implements PaintListener {
    final StepPopup pane;

    LeftArrowPainter(StepPopup pane) {
	this.pane = pane;
    }

    @Override
    public void paintControl(PaintEvent e) {
	e.gc.setBackground(ThemeResources.colorHex21C0C0);
	e.gc.fillRectangle(0, 0, 400, 400);
	e.gc.setBackground(ThemeResources.accentColor);
	// With height 115, the base runs from y 41 to 72 and the tip sits at (3, 57).
	int[] poly = new int[] { 18,
		(StepPopup.getHeight(this.pane) / 2) - 16,
		18,
		(StepPopup.getHeight(this.pane) / 2) + 16 - 1, 3,
		StepPopup.getHeight(this.pane) / 2 };
	e.gc.fillPolygon(poly);
    }}
