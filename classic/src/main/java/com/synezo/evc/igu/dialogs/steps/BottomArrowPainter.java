/*
 * Paints the popup's downward arrow: it clears an area 16 px taller than the popup body, then
 * fills an accent-coloured triangle centred under the body and shifted sideways by the popup's
 * offset.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class BottomArrowPainter implements PaintListener {
    final StepPopup pane;

    BottomArrowPainter(StepPopup pane) {
	this.pane = pane;
    }

    @Override
    public void paintControl(PaintEvent e) {
	e.gc.setBackground(ThemeResources.colorHex21C0C0);
	e.gc.fillRectangle(0, 0, StepPopup.getWidth(this.pane), StepPopup.getHeight(this.pane)
		+ 16);
	e.gc.setBackground(ThemeResources.accentColor);
	// With width 290, height 115 and offset 0, the base runs from x 133 to 163 at y 112 and the
	// tip sits at (149, 127).
	int[] poly = new int[] {
		this.pane.offset + (StepPopup.getWidth(this.pane) / 2) - 16 + 4,
		StepPopup.getHeight(this.pane) - 3,
		this.pane.offset + (StepPopup.getWidth(this.pane) / 2) + 16 + 2,
		StepPopup.getHeight(this.pane) - 3,
		this.pane.offset + (StepPopup.getWidth(this.pane) / 2) + 4,
		StepPopup.getHeight(this.pane) + 16 - 4 };
	e.gc.fillPolygon(poly);
    }
}
