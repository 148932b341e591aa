/*
 * Clears the control, then fills an accent-coloured triangle pointing right, vertically centred,
 * whose tip extends past the popup width.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class RightArrowPainter implements PaintListener {
    final StepPopup pane;

    RightArrowPainter(StepPopup pane) {
	this.pane = pane;
    }

    @Override
    public void paintControl(PaintEvent e) {
	e.gc.setBackground(ThemeResources.colorHex21C0C0);
	e.gc.fillRectangle(0, 0, 400, 400);
	e.gc.setBackground(ThemeResources.accentColor);
	// With width 290 and height 115, the base at x 288 runs from y 43 to 71 and the tip sits at
	// (302, 57).
	int[] poly = new int[] { StepPopup.getWidth(this.pane) - 2,
		(StepPopup.getHeight(this.pane) / 2) - 16 + 2,
		StepPopup.getWidth(this.pane) - 2,
		(StepPopup.getHeight(this.pane) / 2) + 16 - 2,
		StepPopup.getWidth(this.pane) + 16 - 4,
		StepPopup.getHeight(this.pane) / 2 };
	e.gc.fillPolygon(poly);
    }
}
