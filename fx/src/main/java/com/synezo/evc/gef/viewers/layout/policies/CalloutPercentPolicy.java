/*
 * Converts a drag on one base handle of a callout vertex into a percentage along the edge that
 * holds the vertex. applyToCallout adds the drag offset to that handle's current base offset,
 * keeps the two bases MARGIN apart, and sends the percent to the part as position for BASE1 or
 * spread for BASE2. createHandler wraps the same percent in a move operation, and activate
 * re-applies it. handleType and offset must be set before applyToCallout runs.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.CalloutItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.modify.CalloutVertexMove;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;

/**
 * This class extends the {@link AbstractCalloutMovePolicy} to define the behavior when moving a resize
 * callout handle.
 *
 */
public class CalloutPercentPolicy extends AbstractCalloutMovePolicy {

    /** the percentage for the handle. */
    private double percent;
    private double anchorValue;
    /**
     * Smallest gap kept between the two base offsets, in the units of those offsets.
     */
    private static final int MARGIN = 8;

    @Override
    public Operation createHandler() {
        // Handle number is 1 for BASE1 and 2 otherwise, matching the property that applyToCallout
        // set.
        return new CalloutVertexMove(((LayoutPart)getAdaptable()).getTargetTransform(), (float) percent,
                handleType.equals(CalloutVertexHandlePart.CalloutHandleType.BASE1) ? 1 : 2);
    }

    @Override
    public void applyToCallout() {
        if (getAdaptable() instanceof CalloutItemPart) {
            Callout callout = (Callout)((LayoutPart)getAdaptable()).getTargetTransform();
            CalloutItemPart cip = (CalloutItemPart)getAdaptable();


            // -1 marks an unused bound, so only the side facing the other base is limited.
            double min = -1;
            double max = -1;
            // first, get the anchor point for the base type.
            if (handleType.equals(CalloutVertexHandlePart.CalloutHandleType.BASE1)) {
                anchorValue = callout.getBase1Offset(false);
                max = callout.getBase2Offset(false) - MARGIN;
            } else {
                anchorValue = callout.getBase2Offset(false);
                min = callout.getBase1Offset(false) + MARGIN;
            }

            double width = 0;
            double height = 0;
            double w = 0;
            double h = 0;

            // length of the edge holding the vertex, and the offset along it.
            if (callout.getVertexLocation().equals(Callout.CalloutVertexLocation.BOTTOM)
                    || callout.getVertexLocation().equals(Callout.CalloutVertexLocation.TOP)) {
                width = callout.getWidth();
                w = offset.x;
            } else {
                width = callout.getHeight();
                w = offset.y;
            }

            // Example: a TOP edge 200 wide, anchor 50, offset.x 30 and base2 offset 100 give max
            // 92 and w 80, so percent is 40; offset.x 60 gives w 110, clamped to 92, so percent is
            // 46.
            w += anchorValue;

            if (min > -1) {
                w = Math.max(min, w);
            }
            if (max > -1) {
                w = Math.min(max, w);
            }
            // final percentage.
            percent = w * 100 / width;
            // Keeps the percent on the edge even when the drag passes its ends.
            percent = Math.max(0, Math.min(100, percent));

            if (handleType.equals(CalloutVertexHandlePart.CalloutHandleType.BASE1)) {
                cip.setCalloutPosition(percent);
            } else {
                cip.setCalloutSpread(percent);
            }
            Size size = callout.getSize();
            cip.getVisual().setCalloutSize(new Dimension(size.width, size.height));
            cip.clampSize(new Point(0, 0), callout.getSize());
        }
    }

    /**
     * Percent stays 0 until applyToCallout has run.
     */
    @Override
    public void activate() {
        CalloutItemPart cip = (CalloutItemPart)getAdaptable();
        if (handleType.equals(CalloutVertexHandlePart.CalloutHandleType.BASE1)) {
            cip.setCalloutPosition(percent);
        } else {
            cip.setCalloutSpread(percent);
        }
    }
}
