/*
 * Package-visible holder for a WrappingFlowLayout's arrays, counts, spacing and minimum sizes. The
 * constructor records only the owning layout, so every array stays null and every number zero
 * until other code assigns them.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Holds layout data for a {@link WrappingFlowLayout}.
 */
class LayoutState {

    final WrappingFlowLayout owner;
    IFigure[] figures;
    IFigure[] childFigures;
    Dimension[] preferredSizes;
    Rectangle[] cellBounds;
    Rectangle[] childBounds;
    Rectangle contentBounds;
    int visibleCount;
    int columnCount;
    int rowCount;
    int selectedIndex;
    int spacing;
    int minWidth;
    int minHeight;

    LayoutState(WrappingFlowLayout owner) {
        this.owner = owner;
    }
}
