/*
 * Draws a one-pixel separator line in the theme's line color along the bottom edge of a composite
 * each time it is painted.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class SeparatorPaintListener implements PaintListener {

    final EditorSwitcherPanel panel;
    private final PComposite composite;

    SeparatorPaintListener(EditorSwitcherPanel editorSwitcherPanel,
			    PComposite separatorComposite) {
	this.panel = editorSwitcherPanel;
	this.composite = separatorComposite;
    }

    @Override
    public void paintControl(PaintEvent e) {
	Rectangle bounds = composite.getBounds();
	e.gc.setForeground(panel.getTheme().getLineColor());
	// The bottom pixel row is height - 1, so a composite 24 pixels tall gets its line at y = 23.
	e.gc.drawLine(0, bounds.height - 1,
		bounds.width, bounds.height - 1);
    }
}
