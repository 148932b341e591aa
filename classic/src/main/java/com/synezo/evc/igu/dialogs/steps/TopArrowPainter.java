/*
 * Paints the popup's upward arrow: it clears an area 16 px taller than the body, then fills an
 * accent-coloured triangle centred along the top edge and shifted sideways by the popup's offset.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class TopArrowPainter implements PaintListener {
    final StepPopup pane;

    TopArrowPainter(StepPopup pane) {
	this.pane = pane;
    }

    @Override
    public void paintControl(PaintEvent e) {
	e.gc.setBackground(ThemeResources.colorHex21C0C0);
	e.gc.fillRectangle(0, 0, StepPopup.getWidth(this.pane), StepPopup.getHeight(this.pane)
		+ 16);
	e.gc.setBackground(ThemeResources.accentColor);
	// With width 290 and offset 0, the base runs from x 133 to 164 at y 19 and the tip sits at
	// (149, 3).
	int[] poly = new int[] {
		this.pane.offset + (StepPopup.getWidth(this.pane) / 2) - 16 + 4,
		19,
		this.pane.offset + (StepPopup.getWidth(this.pane) / 2) + 16 + 3,
		19,
		this.pane.offset + (StepPopup.getWidth(this.pane) / 2) + 4, 3 };
	e.gc.fillPolygon(poly);
    }
}
