/*
 * Resize policy for a line marker, which is resized by moving its west and east end points, so a
 * resize changes both length and angle. deactivate captures the current geometry, its two end
 * points and the height. setDeltaFromScene then stores each drag delta rotated into the parent's
 * frame, unzoomed and grid-rounded. computeResizedGeometry and createHandler both derive the new
 * length, center and angle from those points: through snapLength for a single line, or by applying
 * the group Scale from getViewerAdapter to both points in a multi-selection. The first previews
 * the result and returns its bounds, and the second builds the RotatedBoundsOperation.
 */
package com.synezo.evc.gef.viewers.layout.policies;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.RotatedBoundsOperation;
import com.synezo.util.Pair;

import javafx.scene.transform.Scale;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;

public class RotatableResizePolicy extends JPResizePolicy {

    // origin bound vertices
    private Point westPoint;

    /**
     * Both end points are in the parent's coordinates and only deactivate refreshes them.
     */
    private Point eastPoint;

    /**
     * Model height recorded at deactivate; createHandler uses it as the thickness when placing the
     * origin in a multi-selection.
     */
    private double height;

    /**
     * Enables snapping in snapLength; snapping stays off during a multi-selection regardless.
     */
    private boolean snapEnabled2 = true;

    @Override
    public LineMarkerPart getAdaptable() {
        // Narrows the adaptable, so the policy must be attached to a LineMarkerPart or the cast
        // throws.
        return (LineMarkerPart) super.getAdaptable();
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public Operation createHandler() {
        if (this.isResizeLocked()) {
            return null;
        }

        Point localDelta = new Point();
        Point tempDelta = new Point();
        // snapLength returns the new length and fills both points: localDelta serves as the line's
        // center and tempDelta as its direction.
        double width = this.snapLength(localDelta, tempDelta);

        if (fromCenter) {
            // Resizing from the center keeps the midpoint of the captured end points as the
            // center.
            localDelta = this.westPoint.getTranslated(this.eastPoint).getScaled(0.5);
        }
        double angle = GeometryUtils.getSignedAngle(new Point(1.0, 0.0), tempDelta);
        Point newOrigin = new Point(localDelta.x - (width / 2), localDelta.y - (this.originalBounds.getHeight() / 2)
                + ((getAdaptable().getTargetTransform().getSize().height < 3) ? 1 : 0));
        if (multiSelection) {
            Scale vAdapter = getViewerAdapter();
            Point west = this.westPoint.getCopy().getTransformed(FX2Geometry.toAffineTransform(vAdapter));
            Point east = this.eastPoint.getCopy().getTransformed(FX2Geometry.toAffineTransform(vAdapter));
            Point mid = new Point((west.x + east.x) / 2, (west.y + east.y) / 2);
            angle = GeometryUtils.getSignedAngle(new Point(1, 0), west.getDifference(east));
            width = GeometryUtils.getLength(west.getDifference(east));
            // This path uses the recorded height, whereas computeResizedGeometry uses the
            // originalBounds height.
            newOrigin = new Point(mid.x - width / 2, mid.y - height / 2);
        }

        LineMarkerPart part = getAdaptable();
        Size pinnedSize = new Size(width, part.getTargetTransform().getSize().height);
        Point translation = GeometryUtils.getPinnedPoint(newOrigin, pinnedSize, null,
                getAdaptable().getTargetTransform());

        // remove spacing and border from the resize
        MarginStyle padding = this.getAdaptable().getTargetTransform().getStyle().getMarginStyle();

        // The width loses the horizontal margins before adjustSize, so a length of 120 with left
        // and right margins of 5 passes 110. The angle stays in degrees here, whereas
        // computeResizedGeometry converts it to radians.
        return new RotatedBoundsOperation(this.getAdaptable().getTargetTransform(), new com.synezo.evc.model.Point(
                translation.x, translation.y), this.getAdaptable().getTargetTransform()
                .adjustSize(new Size(width, 0.0).subtract(new Size(padding.getLeft() + padding.getRight(), 0.0)), null).width,
                angle);
    }

    /**
     * Elements that are not an ActionComponent are never locked, and getLockType must not return
     * null. POSITIONHORIZONTAL leaves only the SOUTH handle free and POSITIONVERTICAL only EAST.
     * POSITION blocks north and west handles, VERTICAL blocks north and south, and HORIZONTAL
     * blocks west and east.
     */
    @Override
    public boolean isResizeLocked() {
        ArrowLine element = this.getAdaptable().getTargetTransform();

        boolean isLocked = false;
        if (element instanceof ActionComponent) {
            LockType locking = ((ActionComponent) element).getLockType();
            if (locking.equals(LockType.ALL) || locking.equals(LockType.BOTHSIZES)) {
                isLocked = true;
            } else if (locking.equals(LockType.POSITIONHORIZONTAL)) {
                isLocked = !handleDirection.equals(JPSelectionHandlePart.HandleDirections.SOUTH);
            } else if (locking.equals(LockType.POSITIONVERTICAL)) {
                isLocked = !handleDirection.equals(JPSelectionHandlePart.HandleDirections.EAST);
            } else if (locking.equals(LockType.POSITION)) {
                isLocked = (JPSelectionHandlePart.HandleDirections.isNorth(handleDirection) || JPSelectionHandlePart.HandleDirections.isWest(handleDirection));
            } else if (locking.equals(LockType.VERTICAL)) {
                isLocked = (JPSelectionHandlePart.HandleDirections.isNorth(handleDirection) || JPSelectionHandlePart.HandleDirections.isSouth(handleDirection));
            } else if (locking.equals(LockType.HORIZONTAL)) {
                isLocked = (JPSelectionHandlePart.HandleDirections.isWest(handleDirection) || JPSelectionHandlePart.HandleDirections.isEast(handleDirection));
            }
        }

        return isLocked;
    }

    private Scale getViewerAdapter() {
        // Builds the scale that maps the group bounds to their resized form, pivoting on the point
        // the handle holds fixed.
        Rectangle base = groupBounds.getCopy();
        Pair<Point, Point> result = computeDeltas(delta.x, delta.y, handleDirection,
                new Size(base.getWidth(), base.getHeight()));
        if (proportional) {
            // Proportional resizing replaces the size change with the snapped one from
            // computeSnapDelta.
            result.second = computeSnapDelta(base);
        }
        // The pivot is the handle's offset point moved into the group's frame.
        Point scalePoint = getHandleOffsets(base.getSize()).second.getTranslated(base.getX(), base.getY());
        // With a 200-wide group and a size change of 50, sf is 1.25.
        double sf = ((base.getWidth() + result.second.x) / base.getWidth());
        double sfy = ((base.getHeight() + result.second.y) / base.getHeight());
        if (fromCenter) {
            // From the center both sides move, so the same change of 50 gives 1.5, and the center
            // becomes the pivot.
            sf = (base.getWidth() + result.second.x * 2) / base.getWidth();
            sfy = (base.getHeight() + result.second.y * 2) / base.getHeight();
            scalePoint = base.getCenter();
        }
        return new Scale(sf, sfy, scalePoint.x, scalePoint.y);
    }

    @Override
    public IGeometry computeResizedGeometry(boolean directEditResize) {
        if (this.isResizeLocked()) {
            return originalBounds.getBounds();
        }

        Point newOrigin = new Point();
        double shapeRotateAngle = 0.0;
        double currentWidth = this.getAdaptable().getTargetTransform().getSize().width;
        double width;
        // adapt to multiselection
        if (multiSelection) {
            Scale vAdapter = getViewerAdapter();
            Point west = westPoint.getCopy().getTransformed(FX2Geometry.toAffineTransform(vAdapter));
            Point east = eastPoint.getCopy().getTransformed(FX2Geometry.toAffineTransform(vAdapter));
            Point mid = new Point((west.x + east.x) / 2, (west.y + east.y) / 2);
            // The end points are scaled as part of the group, and the new angle in radians, the
            // length and the center follow from them.
            shapeRotateAngle = GeometryUtils.getSignedAngle(new Point(1, 0), west.getDifference(east))
                    * 0.017453292519943295;
            width = GeometryUtils.getLength(west.getDifference(east));
            newOrigin = new Point(mid.x - width / 2, mid.y - originalBounds.getHeight() / 2);
        } else {
            Point localDelta = new Point();
            Point tempDelta = new Point();
            width = this.snapLength(localDelta, tempDelta);
            // adjusting new origin for center view
            if (fromCenter) {
                localDelta = this.westPoint.getTranslated(this.eastPoint).getScaled(0.5);
            }
            newOrigin = new Point(localDelta.x - (width / 2), localDelta.y - (originalBounds.getHeight() / 2));
            // The direction filled in by snapLength gives the angle, converted from degrees to
            // radians.
            shapeRotateAngle = GeometryUtils.getSignedAngle(new Point(1, 0), tempDelta) * 0.017453292519943295;
        }
        // apply resize and rotate to go further.
        if (directEditResize) {
            // Moves the visual to the new origin and rotates it about its own center; resizeWidth
            // then applies the new length.
            AffineTransform transformation = new AffineTransform().translate(newOrigin.x, newOrigin.y).rotate(
                    shapeRotateAngle, width / 2, originalBounds.getHeight() / 2);
            this.getAdaptable().applyTransform(Geometry2FX.toFXAffine(transformation));
            // restore size
            this.getAdaptable().resizeWidth(width);
        }
        // create new bounds and apply rotation matrix
        Polygon newBounds = new Rectangle(newOrigin.x, newOrigin.y, width, originalBounds.getHeight())
                .getTransformed(new AffineTransform().rotate(shapeRotateAngle, newOrigin.x + width / 2,
                        newOrigin.y + originalBounds.getHeight() / 2));
        // return calculated bounds
        return NodeUtils.sceneToLocal(this.getAdaptable().getRoot().getVisual(),
                NodeUtils.localToScene(this.getAdaptable().getVisual().getParent(), newBounds));
    }

    /**
     * From the center both ends move, so the delta is doubled, and the east flag tells the helper
     * which end is being dragged. localDelta and temporalDelta are outputs, and both are rounded
     * to the grid.
     */
    private double snapLength(Point localDelta, Point temporalDelta) {
        // for multiple selection the command will be triggered by the same
        // drag (so the delta is updated for the originalBounds, not the
        // current), therefore the snap must always be disabled
        double finalDelta = GeometryUtils.computeConnectionLengthDefault(this.westPoint.clone(),
                this.eastPoint.clone(), (fromCenter) ? delta.getScaled(2) : delta, localDelta, temporalDelta,
                snapEnabled2 && !multiSelection, JPSelectionHandlePart.HandleDirections.isEast(handleDirection));
        // store delta snapped
        CoordinateConverter.roundAxes(gridSize, localDelta);
        CoordinateConverter.roundAxes(gridSize, temporalDelta);
        if (gridSize == 0) {
            // With no grid the length is still rounded to a whole number, so 3.6 becomes 4.
            finalDelta = Math.round(finalDelta);
        }
        return finalDelta;
    }

    @Override
    public void deactivate() {
        super.deactivate();

        Provider<? extends IGeometry> provider = this.getAdaptable().getAdapter(
                AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        // Reads the part's geometry and maps it from the visual's own frame into its parent's
        // frame through the scene.
        geometry = NodeUtils.sceneToLocal(this.getAdaptable().getVisual().getParent(),
                NodeUtils.localToScene(this.getAdaptable().getVisual(), provider.get()));

        // The geometry must be a Polygon; these handle points are the fixed ends that later resize
        // calculations start from.
        westPoint = GeometryUtils.getHandlePosition((Polygon) geometry, JPSelectionHandlePart.HandleDirections.WEST);
        eastPoint = GeometryUtils.getHandlePosition((Polygon) geometry, JPSelectionHandlePart.HandleDirections.EAST);
        height = getAdaptable().getTargetTransform().getSize().height;
    }

    @Override
    public void setDeltaFromScene(final Point translate, boolean multiSelect) {
        double sf = 1.0;
        if (this.getAdaptable().getRoot().getViewer() instanceof LayoutViewer) {
            sf = ((LayoutViewer) this.getAdaptable().getRoot().getViewer()).getZoom();
        }

        AffineTransform local2SceneTX = NodeUtils
                .getLocalToSceneTx(this.getAdaptable().getVisual().getParent());
        // The drag is rotated by the parent's scene rotation so it runs along the parent's axes,
        // then divided by the zoom and rounded to the grid.
        Point localTranslation = translate.getTransformed(new AffineTransform().rotate(local2SceneTX.getRotation()
                .rad()));
        // store delta
        delta = CoordinateConverter.roundAxes(gridSize, new Point(localTranslation.x / sf, localTranslation.y / sf));
    }

    @Override
    public void setDelta(final Point incremental) {
        // Copies into the existing delta, which must already be set; no zoom, rotation or grid
        // rounding is applied.
        delta.x = incremental.x;
        delta.y = incremental.y;
    }

    public void setSnapEnabled2(boolean snapEnabled) {
        this.snapEnabled2 = snapEnabled;
    }

}
