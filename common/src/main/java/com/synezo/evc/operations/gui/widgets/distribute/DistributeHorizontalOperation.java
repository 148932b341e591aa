/*
 * Supplies the horizontal axis to the distribute base: the item's extent is its rotated bounds'
 * width, its position is their x, and the total span is the width of the selection envelope.
 * setItemPosition turns a requested left edge of the rotated bounds into a pinned x by keeping the
 * offset between the two. A container is not moved itself; its children are shifted by the
 * difference instead.
 */
package com.synezo.evc.operations.gui.widgets.distribute;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Distributes selected widgets horizontally with equal gaps.
 */
public class DistributeHorizontalOperation extends AbstractDistributeOperation
        implements PositionTarget {

    public DistributeHorizontalOperation(ModelElement contextModel) {
        super(contextModel);
    }

    @Override
    protected double getItemSize(ModelElement element) {
        return ((CanvasComponentModel) element).getRotatedBounds().width; // width
    }

    @Override
    protected double getItemPosition(ModelElement element) {
        return ((CanvasComponentModel) element).getRotatedBounds().x; // X
    }

    @Override
    protected void setItemPosition(ModelElement element, double position) {
        Bounds bounds = ((CanvasComponentModel) element).getRotatedBounds();
        Point currentPosition = ((CanvasComponentModel) element).getPinnedPosition().copy();
        // Example: pinned x 100 and rotated-bounds x 90 give deltaX 10, so a requested edge of 200
        // becomes a pinned x of 210.
        double deltaX = currentPosition.x - bounds.x;
        position = position + deltaX;

        // The y coordinate keeps its current pinned value; only x changes.
        Point newPosition = ((CanvasComponentModel) element).toRelativePosition(new Point(position, currentPosition.y), null, null);

        if (element instanceof ComponentContainer) {
            // The delta is the new point minus the current pinned point. Children move by this
            // delta and the container is left as is.
            moveGroupChildren(newPosition.copy().translate(
                    -currentPosition.x, -currentPosition.y), (ComponentContainer) element);
        } else {
            ((CanvasComponentModel) element).setPosition(newPosition);
        }
    }

    @Override
    protected double getTotalExtent() {
        return computeSelectionBounds().width; // width
    }
}
