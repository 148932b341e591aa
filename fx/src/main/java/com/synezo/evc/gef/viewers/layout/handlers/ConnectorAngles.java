/*
 * Snaps angles to the nearest multiple of 45 when they lie within a tolerance of it. snapDelta
 * returns the step that lands angle plus dAngle on that snapped value.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

public class ConnectorAngles {

    public static final double DEFAULT_TOLERANCE = 4D;

    public static double snap(double toSnap) {
        return snap(toSnap, DEFAULT_TOLERANCE);
    }

    public static double snap(double toSnap, double tolerance) {
        // Java's % keeps the sign of toSnap, so rest is in (-45, 45). For example, -47 gives rest
        // -2 and snaps to -45, and 43 gives rest 43 and snaps to 45.
        double rest = toSnap % 45d;

        if (Math.abs(rest) < tolerance) {
            // snap to previous multiple of 45
            toSnap -= rest;
        } else if (45d - Math.abs(rest) < tolerance) {
            // snap to next multiple of 45
            toSnap += (45d - Math.abs(rest)) * (rest < 0 ? -1 : 1);

        }

        return toSnap;
    }

    public static double snapDelta(double angle, double dAngle) {
        return snap(angle + dAngle) - angle;
    }
}
