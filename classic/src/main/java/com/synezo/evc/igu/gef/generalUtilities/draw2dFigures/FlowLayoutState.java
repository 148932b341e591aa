/*
 * Scratch state for one RowFlowLayout.layout pass: the row cursor, the current row's width and
 * height, and the children with their computed bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

class FlowLayoutState {
    final RowFlowLayout layout;
    int cursorX;
    int cursorY;
    int rowWidth;
    int rowHeight;
    int childCount;
    IFigure[] children;
    Rectangle[] childBounds;
    int availableWidth;
    Rectangle clientArea;

    FlowLayoutState(RowFlowLayout layout) {
        this.layout = layout;
    }
}
