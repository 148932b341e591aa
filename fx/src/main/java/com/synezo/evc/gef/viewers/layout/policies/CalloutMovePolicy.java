package com.synezo.evc.gef.viewers.layout.policies;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.CalloutGeometry;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.CalloutItemPart;
import com.synezo.evc.gef.viewers.layout.providers.VisualBoundsProvider;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.modify.CalloutVertexRelocate;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.geometry.Insets;
import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * This class extends the {@link AbstractCalloutMovePolicy} to define the behavior when moving a resize
 * callout handle.
 *
 */
public class CalloutMovePolicy extends AbstractCalloutMovePolicy {
    /** new location. */
    private Callout.CalloutVertexLocation location;
    /** position of the handle. */
    private Point topLeft;
    /** size of the handle. */
    private Dimension size;
    /** final percentage for the location / size combination. */
    private double edgePercent;

    @Override
    public void deactivate() {
        offset = new Point(0, 0);
        Provider<? extends IGeometry> geometryProvider = ((LayoutPart)getAdaptable())
                .getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

        IGeometry ig = NodeUtils.localToScene(((LayoutPart)getAdaptable()).getVisual(),
                ((VisualBoundsProvider) geometryProvider).getInnerBounds());
        ig = NodeUtils.sceneToLocal(((Parent)((LayoutPart)getAdaptable()).getVisual()).getParent(), ig);
        bounds = ig.getBounds();

        double rot = ((LayoutPart)getAdaptable()).getTargetTransform().getRotation();
        if (rot != 0) {
            bounds = ig.getTransformed(new AffineTransform().rotate(-rot * (Math.PI / 180),
                    bounds.getCenter().x, bounds.getCenter().y)).getBounds();
        }
    }

    /**
     * topLeft and size are only assigned in applyToCallout, so that method must run before this
     * one.
     */
    @Override
    public Operation createHandler() {
        // on commit, align with the pinned handles.
        ModelElement element = ((LayoutPart)getAdaptable()).getTargetTransform();
        Provider<? extends IGeometry> geometryProvider = ((LayoutPart)getAdaptable())
                .getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        // Unlike the drag code, this uses the provider's full geometry and not the inner bounds.
        // Its centre is mapped into the parent's space.
        IGeometry ig = NodeUtils.localToScene(((LayoutPart)getAdaptable()).getVisual(), geometryProvider.get());
        Point p = NodeUtils.sceneToLocal(((Parent)((LayoutPart)getAdaptable()).getVisual()).getParent(),
                ig.getBounds().getCenter());
        // The stored size is recentred on the visual's current centre.
        topLeft.x = p.x - size.width / 2;
        topLeft.y = p.y - size.height / 2;

        Size s = new Size(size.width, size.height);
        topLeft = GeometryUtils.getPinnedPoint(topLeft, s, null, element);
        Size offset = GeometryUtils.getDimensionOffset(s, null, element);
        return new CalloutVertexRelocate(((LayoutPart)getAdaptable()).getTargetTransform(),
                new com.synezo.evc.model.Point(topLeft.x, topLeft.y), offset, location, (float) edgePercent);
    }

    /**
     * The zoom is 1 unless the root viewer is a LayoutViewer.
     */
    private double getZoom() {
        double zoom = 1;

        if (((LayoutPart)getAdaptable()).getRoot().getViewer() instanceof LayoutViewer) {
            zoom = ((LayoutViewer)((LayoutPart)getAdaptable()).getRoot().getViewer()).getZoomFactor();
        }
        return zoom;
    }

    @Override
    public void applyToCallout() {
        if (getAdaptable() instanceof CalloutItemPart) {

            double rot = ((LayoutPart)getAdaptable()).getTargetTransform().getRotation();

            Callout callout = (Callout)((LayoutPart)getAdaptable()).getTargetTransform();
            CalloutItemPart cip = (CalloutItemPart)getAdaptable();

            // go through and get each value in logical coords.
            Rectangle calloutRect = computeCalloutRectangle(callout);
            // The vertex position in scene space, shifted by the drag offset.
            Point anchorPoint = computeAnchorPoint(callout, offset);

            // get the new location.
            location = resolveLocation(anchored, calloutRect, anchorPoint, callout.getVertexLocation());

            // get the expanded rect (rect after anchored position)
            Rectangle expanded = expandRectangle(calloutRect, anchorPoint, location);

            // figure out the percentage for the new rect.
            edgePercent = computePercent(callout, location, anchorPoint, expanded);

            // recompute the height / width from the new callout rect / expanded rect.
            double hPercent = 1;
            // Each value is the share of the expanded rectangle taken by the callout body. For
            // example, a body height of 100 in an expanded height of 125 gives 80. If the expanded
            // side is empty, the value stays 1.
            double wPercent = 1;
            if (expanded.getHeight() > 0) {
                hPercent = (calloutRect.getHeight() * 100d / expanded.getHeight());
            }
            if (expanded.getWidth() > 0) {
                wPercent = (calloutRect.getWidth() * 100d / expanded.getWidth());
            }

            // convert, and get the topLeft handle position.
            IGeometry ig = NodeUtils.sceneToLocal(((Parent)((LayoutPart)getAdaptable()).getVisual()).getParent(),
                    expanded);
            // These locals shadow the topLeft and bounds fields. this.bounds still holds the
            // pre-move bounds.
            Point topLeft = ig.getBounds().getLocation().getCopy();
            Rectangle bounds = ig.getBounds();

            bounds.setWidth(bounds.getWidth() * getZoom());
            bounds.setHeight(bounds.getHeight() * getZoom());

            // topLeft becomes the displacement from the pre-move origin, scaled to screen pixels
            // by the zoom.
            topLeft.setX((ig.getBounds().getX() - this.bounds.getX()) * getZoom());
            topLeft.setY((ig.getBounds().getY() - this.bounds.getY()) * getZoom());

            if (rot != 0) {
                // This rotates forward by the item rotation, the inverse of the un-rotation used
                // while dragging.
                topLeft = topLeft.getTransformed(new AffineTransform().rotate(rot * (Math.PI / 180)));
            }

            Insets insets = cip.getVisual().getOuterPane().getInsets();
            bounds = bounds.expand(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());

            size = new Dimension(bounds.getWidth(), bounds.getHeight());
            // The field keeps the padded bounds' location for createHandler. clampSize below gets
            // the local displacement instead.
            this.topLeft = new Point(bounds.getBounds().getLocation());

            // put the callout back, and apply the percentages.
            cip.setCalloutLocation(location, edgePercent, wPercent, hPercent);

            cip.getVisual().setCalloutSize(new Dimension(size.getWidth(), size.getHeight()));
            cip.clampSize(topLeft, new Size(size.getWidth(), size.getHeight()));
        }
    }

    /**
     * This computes the new orientation of an arrow given the mouse position, the base callout
     * orientation, and the callout logical bounds.
     * @param anchored true if anchored; false otherwise
     * @param calloutRect callout rectangle
     * @param anchorPoint last position of the handle
     * @param baseOrientation original orientation
     * @return new orientation
     */
    private Callout.CalloutVertexLocation resolveLocation(boolean anchored, Rectangle calloutRect,
            Point anchorPoint, Callout.CalloutVertexLocation baseOrientation) {
        // An anchored handle never changes edge.
        if (anchored) {
            return baseOrientation;
        }

        Callout.CalloutVertexLocation result;

        // The anchor lies right of the body. A vertical overshoot larger than the horizontal one
        // wins: for a body spanning x 0 to 100 and y 0 to 50, an anchor at (120, 90) gives 20
        // against 40, so the result is BOTTOM. Ties go to RIGHT.
        if (anchorPoint.x > calloutRect.getX() + calloutRect.getWidth()) {
            double xCompare = anchorPoint.x - (calloutRect.getX() + calloutRect.getWidth());
            double yCompare1 = anchorPoint.y - (calloutRect.getY() + calloutRect.getHeight());
            double yCompare2 = calloutRect.getY() - anchorPoint.y;

            if (yCompare1 > 0 && yCompare1 > xCompare) {
                result = Callout.CalloutVertexLocation.BOTTOM;
            } else if (yCompare2 > 0 && yCompare2 > xCompare) {
                result = Callout.CalloutVertexLocation.TOP;
            } else {
                result = Callout.CalloutVertexLocation.RIGHT;
            }

        } else if (calloutRect.getX() > anchorPoint.x) {
            double xCompare = calloutRect.getX() - anchorPoint.x;
            double yCompare1 = anchorPoint.y - (calloutRect.getY() + calloutRect.getHeight());
            double yCompare2 = calloutRect.getY() - anchorPoint.y;

            if (yCompare1 > 0 && yCompare1 > xCompare) {
                result = Callout.CalloutVertexLocation.BOTTOM;
            } else if (yCompare2 > 0 && yCompare2 > xCompare) {
                result = Callout.CalloutVertexLocation.TOP;
            } else {
                result = Callout.CalloutVertexLocation.LEFT;
            }

        } else {
            // Within the body's horizontal span, the choice is made by which half the anchor is
            // in, even when it lies inside the body.
            if (anchorPoint.y > calloutRect.getY() + calloutRect.getHeight() / 2) {
                result = Callout.CalloutVertexLocation.BOTTOM;
            } else {
                result = Callout.CalloutVertexLocation.TOP;
            }
        }

        return result;
    }

    /**
     * This expands the existing rectangle given the mouse position and new orientation.
     * @param calloutRect current rectangle of the callout
     * @param anchorPoint last position of the mouse
     * @param location new orientation
     * @return new rectangle
     */
    private Rectangle expandRectangle(Rectangle calloutRect, Point anchorPoint, Callout.CalloutVertexLocation location) {
        // The rectangle grows to take in the anchor on every side except the one opposite the
        // location. Math.max keeps it from ever shrinking.
        Rectangle result = new Rectangle(calloutRect.getCopy());

        double height = result.getHeight();
        double width = result.getWidth();
        if (anchorPoint.x > calloutRect.getX() + calloutRect.getWidth()
                && !location.equals(Callout.CalloutVertexLocation.LEFT)) {
            width = Math.max(result.getWidth() + anchorPoint.x - (calloutRect.getX() + calloutRect.getWidth()),
                    result.getWidth());
        } else if (calloutRect.getX() > anchorPoint.x && !location.equals(Callout.CalloutVertexLocation.RIGHT)) {
            width = Math.max(result.getWidth() + calloutRect.getX() - anchorPoint.x, calloutRect.getWidth());
            // Moving x left by the growth keeps the right edge fixed. For example, x 10 with width
            // 100 and an anchor at x 0 gives x 0 with width 110.
            result.setX(calloutRect.getX() - (width - calloutRect.getWidth()));
        }
        result.setWidth(width);

        if (anchorPoint.y > calloutRect.getY() + calloutRect.getHeight()
                && !location.equals(Callout.CalloutVertexLocation.TOP)) {
            height = Math.max(result.getHeight() + anchorPoint.y - (calloutRect.getY() + calloutRect.getHeight()),
                    result.getHeight());

        } else if (calloutRect.getY() > anchorPoint.y && !location.equals(Callout.CalloutVertexLocation.BOTTOM)) {
            height = Math.max(result.getHeight() + calloutRect.getY() - anchorPoint.y, result.getHeight());
            // Moving y up by the growth keeps the bottom edge fixed.
            result.setY(result.getY() - (height - result.getHeight()));
        }
        result.setHeight(height);

        return result;
    }

    /**
     * This computes the final callout percentage given the location, callout, anchor point, and final rectangle.
     * @param callout original callout
     * @param location new location
     * @param anchorPoint anchor point for the mouse handle
     * @param expanded new rectangle
     * @return percentage
     */
    private double computePercent(Callout callout, Callout.CalloutVertexLocation location,
            Point anchorPoint, Rectangle expanded) {
        // after the expanded logical callout has been computed,
        // we can get the percentage.
        double retVal = callout.getVertexPercent();

        // This is the anchor's position along the vertex edge of the expanded rectangle. For
        // example, anchor x 60, expanded x 10 and width 200 give 25. An empty side keeps the
        // callout's current percent.
        switch (location) {
            case TOP:
            case BOTTOM:
                if (expanded.getWidth() > 0) {
                    retVal = (anchorPoint.x - expanded.getX()) * 100d / expanded.getWidth();
                }
                break;
            case LEFT:
            case RIGHT:
            default:
                if (expanded.getHeight() > 0) {
                    retVal = (anchorPoint.y - expanded.getY()) * 100d / expanded.getHeight();
                }
                break;
        }
        return retVal;
    }

    /**
     * This computes the absolute bounds of the item's in the same reference space as
     * the mouse coordinates.
     * @return bounds
     */
    private Rectangle getSceneBounds() {
        Rectangle screenBound = NodeUtils.localToScene(((Parent)((LayoutPart)getAdaptable()).getVisual()).getParent(),
                bounds).getBounds();
        // Only the location comes from scene space. Width and height stay at the unscaled pre-move
        // size.
        screenBound = new Rectangle(screenBound.getX(), screenBound.getY(), bounds.getWidth(), bounds.getHeight());
        return screenBound;
    }

    /**
     * This computes the anchor (callout vertex) point for a given mouse position and model.
     * @param callout callout item
     * @param offset mouse position
     * @return anchor point
     */
    private Point computeAnchorPoint(Callout callout, Point offset) {
        Rectangle logicalRect = getSceneBounds();
        Point anchorPoint = new Point(0, 0);
        // The vertex offset runs from the left edge for TOP and BOTTOM, and from the top edge for
        // LEFT and RIGHT.
        double edgeOffset = callout.getVertexOffset();
        switch (callout.getVertexLocation()) {
            case TOP:
                anchorPoint.x = logicalRect.getX() + edgeOffset;
                anchorPoint.y = logicalRect.getY();
                break;
            case BOTTOM:
                anchorPoint.x = logicalRect.getX() + edgeOffset;
                anchorPoint.y = logicalRect.getY() + logicalRect.getHeight();
                break;
            case LEFT:
                anchorPoint.x = logicalRect.getX();
                anchorPoint.y = logicalRect.getY() + edgeOffset;
                break;
            case RIGHT:
                anchorPoint.x = logicalRect.getX() + logicalRect.getWidth();
                anchorPoint.y = logicalRect.getY() + edgeOffset;
                break;
            default:
                break;
        }
        anchorPoint.x += offset.x;
        anchorPoint.y += offset.y;
        return anchorPoint;
    }

    /**
     * This computes the callout rectangle for the position given the callout model.
     * @param callout callout model
     * @return logical rectangle
     */
    private Rectangle computeCalloutRectangle(Callout callout) {
        Rectangle logicalRect = getSceneBounds();
        double calloutSize = callout.getHeight();
        // The body rectangle is built relative to the item, then moved to the item's scene origin.
        Rectangle calloutRect = CalloutGeometry.createCalloutRectangle(callout.getWidth(), calloutSize,
                logicalRect.getWidth(), logicalRect.getHeight(), callout.getVertexLocation(),
                callout.getVertexPercent());
        calloutRect.translate(logicalRect.getLocation());
        return calloutRect;
    }

    /**
     * This clears any translation left on the visual before the drag preview is applied.
     */
    @Override
    public void activate() {
        ((Parent)((LayoutPart)getAdaptable()).getVisual()).setTranslateX(0);
        ((Parent)((LayoutPart)getAdaptable()).getVisual()).setTranslateY(0);
    }

}
