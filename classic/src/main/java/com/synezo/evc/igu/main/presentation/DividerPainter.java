package com.synezo.evc.igu.main.presentation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a divider line along the bottom edge of a composite.
 */
class DividerPainter implements PaintListener {

    /** The father of this divider. */
    final ZoomComposite owner;
    
    /** The composite whose bottom edge is painted. */
    private final PComposite composite;

    /** Creates the painter for the given host and composite. */
    DividerPainter(final ZoomComposite parent, final PComposite c) {
        this.owner = parent;
        this.composite = c;
    }

    @Override
    public void paintControl(final PaintEvent ev) {
        // Uses the composite's own bounds. The color is read on every paint, so a theme change
        // shows on the next repaint.
        Rectangle clientArea = composite.getBounds();
        
        GC gc = ev.gc;
        gc.setForeground(owner.getTheme().getBorderColor());
        // For a height of 40 the line is drawn at y = 39, the last pixel row.
        gc.drawLine(0, clientArea.height - 1, clientArea.width,
                clientArea.height - 1);
    }
}
