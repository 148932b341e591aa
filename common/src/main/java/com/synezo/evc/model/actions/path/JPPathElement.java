/*
 * Base for the segments of a path. It holds the segment's end point, how that end joins the next
 * segment, and a stored length. Subclasses supply the segment kind through getPathType and their
 * own copy.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

public abstract class JPPathElement {
    
    public enum PATHTYPE {
        ARC,
        CLOSE,
        CUBICCURVE,
        LINE,
        MOVE,
        QUADCURVE
    }
    
    public static enum EndpointType {

        STRAIGHT, MIRRORED, DISCONNECTED, ASYMMETRIC
    }

    protected Point point;
    protected EndpointType endpointType;

    /**
     * Only setLength changes this value; nothing here computes it from the geometry.
     */
    private double length;

    public JPPathElement() {
        // New elements start at a fresh Point with a STRAIGHT join and zero length.
        point = new Point();
        endpointType = EndpointType.STRAIGHT;
        length = 0;
    }

    public abstract PATHTYPE getPathType();
    public abstract JPPathElement copy();
    
    /**
     * @return the point
     */
    public Point getPoint() {
        return point;
    }

    /**
     * @param point the point to set
     */
    public void setPoint(Point point) {
        // The Point is stored by reference, so offset also moves a Point shared with another
        // element.
        this.point = point;
    }

    /**
     * @return the endpointType
     */
    public EndpointType getEndpointType() {
        return endpointType;
    }

    /**
     * @param endpointType the endpointType to set
     */
    public void setEndpointType(EndpointType endpointType) {
        this.endpointType = endpointType;
    }
    
    public static EndpointType parseEndpointType(String value) {
        // Matching is exact and case-sensitive against the constant names. A null or unknown value
        // falls back to STRAIGHT rather than failing.
        for (EndpointType endPoint : EndpointType.values()) {
            if(endPoint.name().equals(value)) {
                return endPoint;
            }
        }
        return EndpointType.STRAIGHT;
    }

    /**
     * @return the length
     */
    public double getLength() {
        return length;
    }

    /**
     * @param length the length to set
     */
    public void setLength(double length) {
        this.length = length;
    }

    public void offset(Point trigPoint) {
        // Moves the end point in place by the given offset. For example, (10, 5) offset by (2, -3)
        // becomes (12, 2).
        this.point.x += trigPoint.x;
        this.point.y += trigPoint.y;
    }
}
