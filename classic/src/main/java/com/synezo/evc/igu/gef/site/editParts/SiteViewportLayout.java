/*
 * Viewport layout that only reports a preferred size: the contents' freeform extent plus the
 * viewport insets, stretched to include the origin and the given size hints.
 */
package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ViewportLayout;
import org.eclipse.draw2d.geometry.Dimension;

class SiteViewportLayout extends ViewportLayout {

    final SiteViewport viewport;

    SiteViewportLayout(SiteViewport fig) {
        super();
        this.viewport = fig;
    }

    /**
     * @see org.eclipse.draw2d.ViewportLayout#calculatePreferredSize(IFigure,
     *      int, int)
     */
    protected Dimension calculatePreferredSize(IFigure figure, int w, int h) {
        // Validation first brings the contents' freeform extent up to date before it is measured;
        // negative hints are clamped to 0.
        viewport.getContents().validate();
        w = Math.max(0, w);
        h = Math.max(0, h);
        // The point (w - 1, h - 1) is the last pixel of the hinted area. Example: extent (-20,
        // -10, 100, 50), no insets and hints 300x200 cover -20..299 by -10..199, which is a size
        // of 320x210.
        return ((FreeformFigure) viewport.getContents()).getFreeformExtent()
                .getExpanded(viewport.getInsets()).union(0, 0)
                .union(w - 1, h - 1).getSize();
    }

    /**
     * @see org.eclipse.draw2d.AbstractHintLayout#isSensitiveHorizontally(org.eclipse.draw2d.IFigure)
     */
    protected boolean isSensitiveHorizontally(IFigure figure) {
        return true;
    }

    /**
     * @see org.eclipse.draw2d.AbstractHintLayout#isSensitiveVertically(org.eclipse.draw2d.IFigure)
     */
    protected boolean isSensitiveVertically(IFigure figure) {
        return true;
    }

    /**
     * @see org.eclipse.draw2d.ViewportLayout#layout(IFigure)
     */
    public void layout(IFigure figure) {
    }
}
