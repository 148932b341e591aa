/*
 * Places a callout's body box of the given size next to the vertex (x1, y1). It moves the box left
 * or up only in certain cases and otherwise leaves that coordinate at 0.
 */
package com.synezo.evc.gef.utils;

import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;

import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Class {@link CalloutGeometry} computes the box geometry of a {@link Callout}.
 */
public class CalloutGeometry {

    public CalloutGeometry() {
    }

    /**
     * Create the rectangle body of the callout.
     */
    public static Rectangle createCalloutRectangle(double width, double height, double x1, double y1,
                                                   CalloutVertexLocation location, double DISTANCE_TO_CLOSE) {

        double tx = 0;
        double ty = 0;

        // Moves up for TOP, or for any location other than TOP or BOTTOM when DISTANCE_TO_CLOSE is
        // under 50. Location must be non-null. Example: height 40 and y1 150 give ty 110.
        if (location.equals(CalloutVertexLocation.TOP)
                || (!location.equals(CalloutVertexLocation.TOP)
                && !location.equals(CalloutVertexLocation.BOTTOM)
                && DISTANCE_TO_CLOSE < 50)) {
            ty = y1 - height;
        }

        // The same rule on x with LEFT and RIGHT: LEFT with width 100 and x1 200 gives tx 100,
        // while RIGHT keeps tx at 0.
        if (location.equals(CalloutVertexLocation.LEFT)
                || (!location.equals(CalloutVertexLocation.LEFT)
                && !location.equals(CalloutVertexLocation.RIGHT)
                && DISTANCE_TO_CLOSE < 50)) {
            tx = x1 - width;
        }

        Rectangle boxGeometry = new Rectangle();
        boxGeometry.setX(tx);
        boxGeometry.setY(ty);
        boxGeometry.setWidth(width);
        boxGeometry.setHeight(height);

        return boxGeometry;

    }

}
