/*
 * Paints a two-pixel right edge and bottom edge in the current theme's contrast color, forming an
 * L-shaped border at the lower right of the control.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class MaximizeHoverListener implements PaintListener {
	final AbstractEventsComposite composite;

	MaximizeHoverListener(AbstractEventsComposite abstractEventsComposite) {
		this.composite = abstractEventsComposite;
	}

	@Override
	public void paintControl(PaintEvent e) {
		// The color is resolved on every paint, so a theme change appears at the next repaint.
		e.gc.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		// The bar covers x=39..40 and y=2..38; the next one covers x=2..40 and y=39..40, meeting
		// it at the corner.
		e.gc.fillRectangle(39, 2, 2, 37);
		e.gc.fillRectangle(2, 39, 39, 2);
	}
}
