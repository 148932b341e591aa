/*
 * Computes where a callout's editing handles sit: the vertex point and two base points.
 * getHandlePosition reads the geometry from the given provider and, if there is a rotation, turns
 * it back upright around the centre of its bounds. It then places the point inside those upright
 * bounds with getVertexPoint or getBasePoint, using the part's location and percentage properties,
 * and applies the rotation again around the same centre. getAnchorMode reduces the vertex location
 * to an integer code, and getOrigin gives a fixed origin.
 */
package com.synezo.evc.gef.viewers.layout.providers;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.CalloutGeometry;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.CalloutItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart;
import com.synezo.evc.model.actions.Callout;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;

public class CalloutHandleLocator extends IAdaptable.Bound.Impl<CalloutItemPart> {

    /**
     * Maps the vertex location to a code: TOP gives 0, BOTTOM 3, LEFT 2 and RIGHT 4. The exception
     * is a side vertex whose position is below 50 while its height percent is under 100, which
     * also gives 0; for example, LEFT at position 30 with height 80 gives 0, while position 60
     * gives 2.
     */
    public int getAnchorMode() {
        int mode = 0;
        CalloutItemPart adaptable = getAdaptable();
        Callout.CalloutVertexLocation location = adaptable.getVisual().getLocation();
        switch (location) {
            case TOP:
                mode = 0;
                break;
            case BOTTOM:
                mode = 3;
                break;
            case LEFT:
                if (adaptable.getVisual().getPositionProperty().get() < 50 && adaptable.getVisual().getHeightPercent() < 100) {
                    mode = 0;
                } else {
                    mode = 2;
                }
                break;
            case RIGHT:
                if (adaptable.getVisual().getPositionProperty().get() < 50 && adaptable.getVisual().getHeightPercent() < 100)  {
                    mode = 0;
                } else {
                    mode = 4;
                }
                break;
        }
        return mode;
    }

    /**
     * Builds a four-point polygon from points 3 to 6 of the outline, in an order that depends on
     * the location, and returns GeometryUtils' angle for it. The outline needs at least seven
     * points or getPoints()[6] throws ArrayIndexOutOfBoundsException, and an unmatched location
     * yields 0.
     */
    private double getRotationAngle(Polygon polygon, CalloutItemPart pm) {
        Callout.CalloutVertexLocation location = pm.getVisual().getLocation();
        Polygon rotated = null;
        switch (location) {
            case TOP:
                rotated = new Polygon(polygon.getPoints()[3], polygon.getPoints()[6], polygon.getPoints()[5], polygon.getPoints()[4]);
                break;
            case BOTTOM:
                rotated = new Polygon(polygon.getPoints()[5], polygon.getPoints()[4], polygon.getPoints()[3], polygon.getPoints()[6]);
                break;
            case LEFT:
                rotated = new Polygon(polygon.getPoints()[6], polygon.getPoints()[5], polygon.getPoints()[4], polygon.getPoints()[3]);
                break;
            case RIGHT:
                rotated = new Polygon(polygon.getPoints()[4], polygon.getPoints()[3], polygon.getPoints()[6], polygon.getPoints()[5]);
                break;
        }
        return rotated != null ? GeometryUtils.getRotationAngle(rotated) : 0;
    }

    public Point getHandlePosition(CalloutVertexHandlePart.CalloutHandleType handleType, Provider<? extends IGeometry> provider) {
        CalloutItemPart adaptable = getAdaptable();
        IGeometry geometry = provider.get();
        Rectangle bounds = geometry.getBounds();

        // The model rotation is the default, but a polygon outline replaces it with the angle
        // measured from its own points.
        double rotation = adaptable.getModel().getRotation();
        if (geometry instanceof Polygon) {
            rotation = getRotationAngle((Polygon) geometry, adaptable);
        }
        // Handle positions are computed on upright bounds, so the geometry is turned back by the
        // rotation, converted from degrees to radians, around the centre of its own bounds.
        if (rotation != 0) {
            IGeometry havarot = geometry.getTransformed(new AffineTransform().rotate(-rotation * (Math.PI / 180), geometry.getBounds().getCenter().x, geometry.getBounds().getCenter().y));
            bounds = havarot.getBounds();
        }

        Callout.CalloutVertexLocation location = adaptable.getVisual().getLocation();
        // If no handle type matches, this (0, 0) stays and ends up at the bounds' top-left corner.
        Point point = new Point();
        double anchorPercent = adaptable.getVisual().getPositionProperty().get();
        double widthPercent = adaptable.getVisual().getWidthPercent();
        double heightPercent = adaptable.getVisual().getHeightPercent();
        switch (handleType) {
            case VERTEX:
                point = getVertexPoint(bounds, location, anchorPercent);
                break;
            case BASE1:
                point = getBasePoint(bounds, location, adaptable.getVisual().getBase1Property().get(), anchorPercent, widthPercent, heightPercent);
                break;
            case BASE2:
                point = getBasePoint(bounds, location, adaptable.getVisual().getBase2Property().get(), anchorPercent, widthPercent, heightPercent);
                break;
        }
        // The helpers return offsets relative to the bounds' top-left corner, so the point is
        // moved into the geometry's coordinates here.
        point.translate(bounds.getLocation());
        if (rotation != 0) {
            // Rotating forward by the same angle about the same centre of the original geometry's
            // bounds maps the handle from the upright frame back onto the shape.
            point = point.getTransformed(new AffineTransform().rotate(rotation * (Math.PI / 180), geometry.getBounds().getCenter().x, geometry.getBounds().getCenter().y));
        }
        return point;
    }

    /**
     * Places the vertex on the edge named by the location, at percent of that edge's length; for
     * bounds of 200 by 100, TOP at 25 gives (50, 0) and LEFT at 40 gives (0, 40).
     */
    private Point getVertexPoint(Rectangle rectangle, Callout.CalloutVertexLocation location, double percent) {
        double width = rectangle.getWidth(), height = rectangle.getHeight();
        Point point = new Point(0, 0);
        switch (location) {
            case TOP:
                point.setX(width * (percent / 100));
                point.setY(0);
                break;
            case BOTTOM:
                point.setX(width * (percent / 100));
                point.setY(height);
                break;
            case LEFT:
                point.setX(0);
                point.setY(height * (percent / 100));
                break;
            case RIGHT:
                point.setX(width);
                point.setY(height * (percent / 100));
                break;
        }
        return point;
    }

    /**
     * Base points lie on the edge of the rectangle returned by
     * CalloutGeometry.createCalloutRectangle, which is sized from the width and height percentages
     * and receives the vertex anchor percent as spread. basePercent then positions the point along
     * that rectangle's edge.
     */
    private Point getBasePoint(Rectangle rectangle, Callout.CalloutVertexLocation location, double basePercent, double spread, double widthPercent, double heightPercent) {
        double width = rectangle.getWidth(), height = rectangle.getHeight();
        Rectangle calloutRect = CalloutGeometry.createCalloutRectangle(rectangle.getWidth() * (widthPercent / 100),
                rectangle.getHeight() * (heightPercent / 100),width, height, location, spread);
        Point point = new Point(0, 0);
        switch (location) {
            case TOP:
                // For example, a rectangle at x 10 with width 80 and basePercent 50 gives x = 10 +
                // 40 = 50.
                point.setX(calloutRect.getX() + calloutRect.getWidth() * (basePercent / 100));
                point.setY(calloutRect.getY());
                break;
            case BOTTOM:
                point.setX(calloutRect.getX() + calloutRect.getWidth() * (basePercent / 100));
                // This arithmetic reduces to calloutRect.getHeight(), and the RIGHT case below
                // likewise reduces to calloutRect.getWidth().
                point.setY(height - (height - calloutRect.getHeight()));
                break;
            case LEFT:
                point.setX(calloutRect.getX());
                point.setY(calloutRect.getY() + calloutRect.getHeight() * (basePercent / 100));
                break;
            case RIGHT:
                point.setX(width - (width - calloutRect.getWidth()));
                point.setY(calloutRect.getY() + calloutRect.getHeight() * (basePercent / 100));
                break;
        }
        return point;
    }

    public Point getOrigin() {
        return new Point(0, 0);
    }

}
