/*
 * Resize policy for a navigation menu item that also drives the resize policy of its parent stack
 * part. deactivate looks up the parent's policy under the "jpresize_policy" key and prepares it.
 * Each computeResizedGeometry call then turns the stored delta into an origin shift and a size
 * change. When the item has a new master, it also clamps the delta and forwards it so the parent
 * policy previews the same resize. createHandler finally builds a BoundsOperation for the item,
 * placed relative to the new master's position, which is shifted by the delta on the north and
 * west sides.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.StackLayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class NestedResizePolicy extends JPResizePolicy {

    /**
     * Stays null until deactivate finds a policy on the parent; computeResizedGeometry forwards
     * deltas only while it is set.
     */
    private JPResizePolicy nestedPolicy;
    private Pair<Point, Point> dragDelta;
    /**
     * Viewer zoom captured by setDeltaFromScene and reused when forwarding deltas to the parent
     * policy.
     */
    private double zoom = 1.0;

    @Override
    public void deactivate() {

        super.deactivate();

        // The parent must be a StackLayoutPart, otherwise the cast throws; the adapter found under
        // the key may be null.
        nestedPolicy = ((StackLayoutPart) ((LayoutPart) getAdaptable()).getParent()).getAdapter(
                AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
        // replicate data

        if (nestedPolicy != null) {
            nestedPolicy.deactivate();
            // The parent policy follows the same handle and never resizes proportionally.
            nestedPolicy.setHandleDirection(handleDirection);
            nestedPolicy.setProportional(false);
        }

    }

    private NavigationMenuItem getViewerAdapter() {
        return (NavigationMenuItem) ((LayoutPart) getAdaptable()).getTargetTransform();
    }

    @Override
    public void setDeltaFromScene(final Point translate, boolean multiSelect) {
        if (((LayoutPart) getAdaptable()).getRoot().getViewer() instanceof LayoutViewer) {
            zoom = ((LayoutViewer) ((LayoutPart) getAdaptable()).getRoot().getViewer()).getZoom();
        }

        double sf = 1.0;
        // Dividing by the zoom turns the scene drag into unzoomed units, so a (40,10) drag at zoom
        // 2 stores (20,5). The multiSelect flag is not used.
        if (((LayoutPart) getAdaptable()).getRoot().getViewer() instanceof LayoutViewer) {
            sf = ((LayoutViewer) ((LayoutPart) getAdaptable()).getRoot().getViewer()).getZoom();
        }

        // store delta
        delta = new Point(translate.x / sf, translate.y / sf);

    }

    /**
     * The first point is the origin shift and the second is the size change, signed so that
     * dragging outward grows. North and west handles shift the origin. For
     * example, NORTHWEST (-10,-20) gives (-10,-20) and (10,20). dimensions is unused.
     */
    @Override
    public Pair<Point, Point> computeDeltas(double x, double y, JPSelectionHandlePart.HandleDirections handle, Size dimensions) {
        double dx = 0;
        double dy = 0;
        // normalize delta
        double normalDeltaX = x;
        double normalDeltaY = y;

        // North-side handles move the top edge, so the origin moves by y and the height grows by
        // -y.
        if (handle.equals(JPSelectionHandlePart.HandleDirections.NORTH) || handle.equals(JPSelectionHandlePart.HandleDirections.NORTHEAST) || handle.equals(JPSelectionHandlePart.HandleDirections.NORTHWEST)) {
            dy = y;
            normalDeltaY = y * -1;
        }
        // West-side handles move the left edge, so the origin moves by x and the width grows by
        // -x.
        if (handle.equals(JPSelectionHandlePart.HandleDirections.WEST) || handle.equals(JPSelectionHandlePart.HandleDirections.NORTHWEST) || handle.equals(JPSelectionHandlePart.HandleDirections.SOUTHWEST)) {
            dx = x;
            normalDeltaX = x * -1;
        }
        // Pure north or south handles cannot change the width or the x origin.
        if (handle.equals(JPSelectionHandlePart.HandleDirections.NORTH) || handle.equals(JPSelectionHandlePart.HandleDirections.SOUTH)) {
            normalDeltaX = 0;
            dx = 0;
        }
        // Pure east or west handles leave the height and y untouched, so EAST with (15,7) gives
        // (0,0) and (15,0). SOUTHEAST keeps both components as size change with no origin shift.
        if (handle.equals(JPSelectionHandlePart.HandleDirections.EAST) || handle.equals(JPSelectionHandlePart.HandleDirections.WEST)) {
            normalDeltaY = 0;
            dy = 0;
        }
        Pair<Point, Point> result = new Pair<Point, Point>(new Point(dx, dy), new Point(normalDeltaX, normalDeltaY));

        return result;
    }

    @Override
    public IGeometry computeResizedGeometry(boolean directEditResize) {
        if (this.isResizeLocked()) {
            return originalBounds.getBounds();
        }

        Point newOrigin = new Point();
        Size newSize = new Size();
        double angle = ((LayoutPart) getAdaptable()).getTargetTransform().getRotation();
        // The size derives from originalBounds rather than from the current visual, so every call
        // recomputes from the same base.
        Size viewSize = new Size(originalBounds.getWidth(), originalBounds.getHeight());// dimensions
        dragDelta = computeDeltas(delta.x, delta.y, handleDirection, viewSize);
        newSize = new Size(viewSize.width + dragDelta.getSecond().x, viewSize.height
                + dragDelta.getSecond().y);
        newOrigin = dragDelta.getFirst();

        if (nestedPolicy != null) {
            if (((NavigationMenuItem) ((LayoutPart) getAdaptable()).getTargetTransform()).getNewMaster() != null) {
                nestedPolicy.setProportional(false);
                nestedPolicy.setHandleDirection(handleDirection);
                Point sc = new Point();
                if (JPSelectionHandlePart.HandleDirections.isWest(handleDirection)) {
                    // The clamps keep the forwarded delta within the item's original extent. A
                    // west drag of 150 on a 100-wide item forwards 100, and an east drag of -150
                    // forwards -100.
                    sc.x = delta.x > originalBounds.getWidth() ? originalBounds.getWidth() : delta.x;
                } else if (JPSelectionHandlePart.HandleDirections.isEast(handleDirection)) {
                    sc.x = -delta.x > originalBounds.getWidth() ? -originalBounds.getWidth() : delta.x;
                }
                if (JPSelectionHandlePart.HandleDirections.isSouth(handleDirection)) {
                    sc.y = -delta.y > originalBounds.getHeight() ? -originalBounds.getHeight() : delta.y;
                } else if (JPSelectionHandlePart.HandleDirections.isNorth(handleDirection)) {
                    sc.y = delta.y > originalBounds.getHeight() ? originalBounds.getHeight() : delta.y;
                }
                // delta is needed updated for showing dynamic changes on nested
                // resize
                nestedPolicy.setDeltaFromScene(new Point(sc.x / (1.0 / zoom), sc.y / (1.0 / zoom)), false);
                nestedPolicy.computeResizedGeometry(true);
            }
        }

        // correct angle
        if (angle != 0) {
            // The angle is converted from degrees to radians, and the origin shift is rotated so
            // it follows the element's rotated axes.
            newOrigin = newOrigin.getTransformed(new AffineTransform().rotate(angle * 0.017453292519943295));
        }

        // set new bounds
        setGroupBounds(new Rectangle(newOrigin, GeometryUtils.toDimension(newSize)));
        // Group bounds and dimension bounds both take the shift as origin and the new size.
        this.setDimensionBounds(new Rectangle(newOrigin, GeometryUtils.toDimension(newSize)));

        // return calculated bounds
        IGeometry newBounds = new Rectangle(originalBounds.getX(), originalBounds.getY(),
                newSize.width, newSize.height);
        // The result keeps the original position with the new size, is rotated about the original
        // center, and is then moved by the rotated origin shift.
        newBounds = newBounds.getTransformed(
                new AffineTransform().rotate(angle * 0.017453292519943295, originalBounds.getCenter().x, originalBounds.getCenter().y))
                .getTransformed(new AffineTransform().translate(newOrigin.x, newOrigin.y));

        return newBounds;
    }

    @Override
    public Operation createHandler() {
        if (this.isResizeLocked()) {
            // No operation is produced while the resize is locked.
            return null;
        }

        Operation result = null;
        AbstractStyledComponent element = ((LayoutPart) getAdaptable()).getTargetTransform();

        // view adaptation, transform to compute translation
        Rectangle bounds = this.applyResize();
        Size size = new Size(bounds.getWidth(), bounds.getHeight());
        Size centerOffset = GeometryUtils.getDimensionOffset(
                ((StyledVisualPart) getAdaptable()).computePercentOffset(size), null, element);
        // Unlike computeResizedGeometry, this path does not check getNewMaster for null, so the
        // item must have a new master here.
        AbstractStyledComponent target = (AbstractStyledComponent) ((NavigationMenuItem) element).getNewMaster();
        com.synezo.evc.model.Point offset = target.getPosition();
        // West and southwest shift the master's x by delta.x, north and northeast shift its y by
        // delta.y, and northwest shifts both. East, south and southeast keep the master's
        // position.
        if (handleDirection.name().equals(JPSelectionHandlePart.HandleDirections.WEST.name()) || handleDirection.name().equals(JPSelectionHandlePart.HandleDirections.SOUTHWEST.name())) {
            offset = new com.synezo.evc.model.Point(target.getPosition().x + delta.x, target.getPosition().y);
        } else if (handleDirection.name().equals(JPSelectionHandlePart.HandleDirections.NORTH.name()) || handleDirection.name().equals(JPSelectionHandlePart.HandleDirections.NORTHEAST.name())) {
            offset = new com.synezo.evc.model.Point(target.getPosition().x, target.getPosition().y + delta.y);
        } else if (handleDirection.name().equals(JPSelectionHandlePart.HandleDirections.NORTHWEST.name())) {
            offset = new com.synezo.evc.model.Point(target.getPosition().x + delta.x, target.getPosition().y + delta.y);
        }
        result = new BoundsOperation(((LayoutPart) getAdaptable()).getTargetTransform(), centerOffset,
                offset);
        return result;
    }

}
