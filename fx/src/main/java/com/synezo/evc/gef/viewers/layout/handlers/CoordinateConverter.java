package com.synezo.evc.gef.viewers.layout.handlers;


import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Coordinate conversion with rounding and avoid rounding on fixed axis
 */
public class CoordinateConverter {

    /**
     * Bit flags; X_AXIS | Y_AXIS marks both axes.
     */
    public static final int NONE = 0b00;
    public static final int X_AXIS = 0b01;
    public static final int Y_AXIS = 0b10;
    /**
     * Differences of at most 0.001 count as unchanged.
     */
    private static final double EPSILON = .001d;

    /**
     * Convenience wrapper to calculate changed axis of a new point (new) compared to an old point (old)
     *
     * @return An int which is either {@link #NONE}, {@link #X_AXIS}, {@link #Y_AXIS} or the OR of X and Y axes. This
     * represents the axes which were modified between the two points
     */
    public static int changedAxes(double oldX, double oldY, double newX, double newY) {
        int result = NONE;

        if (Math.abs(oldX - newX) > EPSILON) {
            result |= X_AXIS;
        }

        if (Math.abs(oldY - newY) > EPSILON) {
            result |= Y_AXIS;
        }

        return result;
    }

    /**
     * @return An int which is either {@link #NONE}, {@link #X_AXIS}, {@link #Y_AXIS} or the OR of X and Y axes. This
     * represents the axes which should not be modified by rounding to Model-points while converting.
     */
    public static int pinnedAxes(DragSession.DragBounds[] bounds, boolean isViewDeltaOp) {
        int result = NONE;

        // With fewer than two bounds, a view delta operation pins both axes and anything else pins
        // none.
        if (bounds.length < 2) {
            return isViewDeltaOp ? (X_AXIS | Y_AXIS) : result;
        }

        // bounds[0] governs x and bounds[1] governs y.
        if (bounds[0] != null && bounds[0].active) {
            result |= X_AXIS;
        }
        if (bounds[1] != null && bounds[1].active) {
            result |= Y_AXIS;
        }

        // A view delta operation with no fixed axis keeps both axes unrounded.
        if (result == NONE && isViewDeltaOp) {
            result = X_AXIS | Y_AXIS;
        }

        return result;
    }

    /**
     * The point the active guides snap to: bounds[0] gives x and bounds[1] gives y, as in
     * {@link #pinnedAxes}; an axis with no active guide, or any axis while snapping is off, is 0.
     */
    public static Point getSnapOffset(DragSession.DragBounds[] bounds, boolean enabled) {
        Point result = new Point(0, 0);
        if (!enabled || bounds.length < 2) {
            return result;
        }
        if (bounds[0] != null && bounds[0].active) {
            result.x = bounds[0].position;
        }
        if (bounds[1] != null && bounds[1].active) {
            result.y = bounds[1].position;
        }
        return result;
    }

    /**
     * The new view translation with every axis that is unchanged from the old one rounded; an axis
     * that was moved (by snapping) keeps its exact value.
     */
    public static Point convert(double oldX, double oldY, double newX, double newY) {
        return roundAxes(changedAxes(oldX, oldY, newX, newY), new Point(newX, newY));
    }

    /**
     * Round values of view (double based) coordinates **except for the provided axes**.
     * @see #pinnedAxes(DragSession.DragBounds[], boolean). Works on the provided {@code point} (affects it)
     */
    public static Point roundAxes(int axes, Point point) {
        // Keep fixed axes
        if ((axes & X_AXIS) == NONE) {
            // Math.round rounds halves up: 2.5 becomes 3, -2.5 becomes -2. With axes X_AXIS, (1.4,
            // 2.6) becomes (1.4, 3.0).
            point.x = Math.round(point.x);
        }
        if ((axes & Y_AXIS) == NONE) {
            point.y = Math.round(point.y);
        }
        return point;
    }

    /**
     * Round values of view (double based) coordinates **except for the provided axes**.
     * @see #pinnedAxes(DragSession.DragBounds[], boolean). Works on the provided {@code dimension} (affects it)
     */
    public static Dimension roundAxes(int axes, Dimension dimension) {
        // Keep fixed axes
        if ((axes & X_AXIS) == NONE) {
            dimension.width = Math.round(dimension.width);
        }
        if ((axes & Y_AXIS) == NONE) {
            dimension.height = Math.round(dimension.height);
        }
        return dimension;
    }

    /**
     * Round values of model coordinates **except for the provided axes**.
     * @see #pinnedAxes(DragSession.DragBounds[], boolean). Works on the provided {@code point} (affects it)
     */
    public static com.synezo.evc.model.Point roundAxes(int axes, com.synezo.evc.model.Point point) {
        // Keep fixed axes
        if ((axes & X_AXIS) == NONE) {
            point.x = Math.round(point.x);
        }
        if ((axes & Y_AXIS) == NONE) {
            point.y = Math.round(point.y);
        }
        return point;
    }
}
