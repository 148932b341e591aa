/*
 * Each time the canvas paints, fills its whole area with the owning tree's line colour at the
 * tree's line alpha.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;

class BackgroundPaintListener implements PaintListener {
    final PTree owner;
    private final Canvas canvas;

    BackgroundPaintListener(PTree owner, Canvas canvas) {
        super();
        this.owner = owner;
        this.canvas = canvas;
    }

    @Override
    public void paintControl(PaintEvent pEvent) {
        // The alpha is set before the fill, so the rectangle blends with what lies beneath instead
        // of covering it opaquely.
        pEvent.gc.setAlpha(PTree.getLineAlpha(owner));
        pEvent.gc.setBackground(PTree.getLineColor(owner));
        pEvent.gc.fillRectangle(0, 0, canvas.getSize().x, canvas.getSize().y);
    }
}
