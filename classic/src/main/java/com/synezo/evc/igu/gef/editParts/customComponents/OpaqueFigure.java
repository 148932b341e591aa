package com.synezo.evc.igu.gef.editParts.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.AlphaFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

/**
 * Figure that only takes part in hit testing while it is opaque, so that when
 * it is not opaque the figures below it can be reached.
 */
class OpaqueFigure extends AlphaFigure {

    /**
     * The edit part that owns this figure, kept for code that starts from the figure.
     */
    final CustomComponentEditPart owner;

    /**
     * Creates the figure for the given edit part.
     *
     * @param owner the edit part that owns this figure
     * @param alpha the alpha value of the figure
     */
    OpaqueFigure(CustomComponentEditPart owner, int alpha) {
        // The alpha goes to AlphaFigure; CustomComponentEditPart passes 50.
        super(alpha);
        this.owner = owner;
    }

    /**
     * If opaque, finds a figure at the given location.
     *
     * @param x An int for x coordinate
     * @param y An int for y coordinate
     * @param search TreeSearch for search logic
     */
    @Override
    public IFigure findFigureAt(int x, int y, TreeSearch search) {
        // All three hit-testing overrides check isOpaque(). While the figure is not opaque it
        // gives no figure, no mouse target and no contained point, so the search goes on to the
        // figures below it.
        if (isOpaque()) {
            return super.findFigureAt(x, y, search);
        }
        return null;
    }

    /**
     * If opaque, returns the mouse target.
     *
     * @param x An int for x coordinate
     * @param y An int for y coordinate
     */
    @Override
    public IFigure findMouseEventTargetAt(int x, int y) {
        if (isOpaque()) {
            return super.findMouseEventTargetAt(x, y);
        }
        return null;
    }

    /**
     * If opaque, contains the point.
     *
     * @param x An int for x coordinate
     * @param y An int for y coordinate
     */
    @Override
    public boolean containsPoint(int x, int y) {
        if (isOpaque()) {
            return super.containsPoint(x, y);
        }
        return false;
    }

}
