package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Resize policy of a table cell dragged by one of its table lines: the line's edge of the cell
 * (east for a column line, south for a row line) follows the drag, as JPResizePolicy moves a
 * handle's edge, and the cell's new bounds are written by createHandler.
 */
public class CellResizePolicy extends JPResizePolicy {

    /**
     * Whether a line drag is going on, so that the computed bounds may be shown on the part.
     */
    protected boolean resizing;

    public void setDirection(JPSelectionHandlePart.HandleDirections direction) {
        setHandleDirection(direction);
    }

    public void setResizing(boolean resizing) {
        this.resizing = resizing;
    }

    /**
     * Takes the drag from the scene; a single resized cell takes it in its own rotated frame.
     */
    public void computeResize(Point sceneDelta, boolean singlePart) {
        setDeltaFromScene(sceneDelta, singlePart);
    }

    /**
     * The cell's resized geometry; it is also shown on the part when asked during a line drag.
     */
    public IGeometry getResizedGeometry(boolean apply) {
        return computeResizedGeometry(apply && resizing);
    }

    /**
     * Ends the line drag and clears the preview on the part.
     */
    public void reset() {
        resizing = false;
        activate();
    }
}
