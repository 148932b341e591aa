/*
 * Supplies the vertical axis to the distribute base: the item's extent is its rotated bounds'
 * height, its position is their y, and the total span is the height of the selection envelope.
 * setItemPosition adds the offset between the pinned y and the rotated-bounds y to the requested
 * top edge. Containers pass the move on to their children instead of moving themselves.
 */
package com.synezo.evc.operations.gui.widgets.distribute;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Distributes selected widgets vertically with equal gaps.
 */
public class DistributeVerticalOperation extends AbstractDistributeOperation {

    public DistributeVerticalOperation(ModelElement contextModel) {
        super(contextModel);
    }

    @Override
    protected double getItemSize(ModelElement element) {
        return ((CanvasComponentModel) element).getRotatedBounds().height; // height
    }

    @Override
    protected double getItemPosition(ModelElement element) {
        return ((CanvasComponentModel) element).getRotatedBounds().y; // Y
    }

    @Override
    protected void setItemPosition(ModelElement element, double position) {
        Bounds bounds = ((CanvasComponentModel) element).getRotatedBounds();
        Point currentPosition = ((CanvasComponentModel) element).getPinnedPosition().copy();
        // Example: pinned y 40 and rotated-bounds y 30 give deltaY 10, so a requested top of 120
        // becomes a pinned y of 130.
        double deltaY = currentPosition.y - bounds.y;
        position = position + deltaY;

        Point newPosition = ((CanvasComponentModel) element).toRelativePosition(new Point(currentPosition.x, position), null, null);

        if (element instanceof ComponentContainer) {
            // Only y differs between the new and current points, so the children shift vertically.
            moveGroupChildren(newPosition.copy().translate(
                    -currentPosition.x, -currentPosition.y), (ComponentContainer) element);
        } else {
            ((CanvasComponentModel) element).setPosition(newPosition);
        }
    }

    @Override
    protected double getTotalExtent() {
        return computeSelectionBounds().height; // height
    }
}
