package com.synezo.evc.gef.viewers.layout.policies;

import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.handlers.ConnectorAngles;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.RotationOperation;

import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Rotates a part live about its center or a chosen pivot, and produces a RotationOperation with the
 * final angle in degrees.
 */
public class RotatePolicy extends AbstractPolicy {

    /**
     * The role of this policy.
     */
    public static final String ROLE = "rotate_policy_role";
    /**
     * The transform of the part when the rotation started.
     */
    protected Affine initialTransform;
    /**
     * the offset for rotation pivot placement
     */
    protected Point pivotOffset;

    /**
     * Current rotation angle
     *
     */
    protected double angle;

    protected Rectangle localBounds;

    /**
     * Whether to set rotation about the center
     */
    protected boolean centered;

    /**
     * Whether to apply angle normalization
     */
    protected boolean snapToAngle;

    /**
     * The angle is read from where the transform sends the x axis. A 90 degree rotation maps (1,
     * 0) to (0, 1) relative to the origin, and atan2(1, 0) gives 90.
     */
    @Override
    public Operation createHandler() {
        Affine tx = getRotationTransform();
        final Point2D vector1 = tx.transform(new Point2D(0, 0));
        final Point2D vector2 = tx.transform(new Point2D(1, 0));

        // get vector x coordinate
        final double p1 = vector2.getX() - vector1.getX();
        // get vector y coordinate
        final double p2 = vector2.getY() - vector1.getY();
        // transform it to an angle with X axis
        final double radians = Math.atan2(p2, p1);
        final double angle = radians * (180.0 / Math.PI);

        com.synezo.evc.model.Point centerPt = null;
        // If rotation should be about center, identify center point
        if (centered) {
            // Undoing the rotation about the local center yields the unrotated origin, which is
            // pinned to the model to give the center point.
            Affine reverse = tx.clone();
            reverse.append(new Rotate(-angle, localBounds.getWidth() / 2.0, localBounds.getHeight() / 2.0));
            Point origin = FX2Geometry.toPoint(reverse.transform(new Point2D(0, 0)));
            origin = GeometryUtils.getPinnedPoint(origin, null, null,
                    ((LayoutPart) getAdaptable()).getTargetTransform());
            centerPt = new com.synezo.evc.model.Point(origin.x, origin.y);
        }
        // correct any negative values
        final double correct = angle < 0d ? (360d + angle) : angle;
        return new RotationOperation(((LayoutPart) getAdaptable()).getTargetTransform(), correct,
                centered ? centerPt : null);

    }

    /**
     * Gets the rotation transform applied on the initial transform
     *
     */
    protected Affine getRotationTransform() {
        // The order matters: shift to the pivot, rotate about the local center, then shift back.
        // Starting from a clone of the initial transform makes angle a total, not a step.
        final Rotate rot = new Rotate(angle, localBounds.getWidth() / 2.0, localBounds.getHeight() / 2.0);
        final Affine moveTx = initialTransform.clone();
        // do any transforms to set the pivot to origin prior to the rotate
        moveTx.append(new Translate(pivotOffset.x, pivotOffset.y));
        moveTx.append(rot);
        moveTx.append(new Translate(-pivotOffset.x, -pivotOffset.y));
        return moveTx;
    }

    /**
     * The angle is replaced, so amount is the total since the rotation began, and the return value
     * is the start angle plus amount. An item child and other parts update different rotation
     * slots of a clipped item.
     */
    public double rotateBy(double amount) {
        double oldAngle = ((LayoutPart) getAdaptable()).getTargetTransform().getRotation();
        if (snapToAngle) {
            // snap the angle
            amount = ConnectorAngles.snapDelta(oldAngle, amount);
        }
        angle = amount;
        ((LayoutPart) getAdaptable()).onTransformChanged(getRotationTransform());
        if (((LayoutPart) getAdaptable()).getParent() instanceof ClippedItemPart) {
            double newAngle = oldAngle + amount;
            if (getAdaptable() instanceof ItemChildPart) {
                ((ClippedItemPart) ((LayoutPart) getAdaptable()).getParent()).applyTransform(null, null, null, null, null,
                        null, newAngle, null);
            } else {
                ((ClippedItemPart) ((LayoutPart) getAdaptable()).getParent()).applyTransform(null, null, null, null, null,
                        null, null, newAngle);
            }
        }
        return oldAngle + amount;

    }

    @Override
    public void activate() {
        // Restores the transform captured when the rotation started.
        getRotatableAdaptable().applyTransform(initialTransform);
    }

    protected TransformablePart<?> getRotatableAdaptable() {
        return (TransformablePart<?>) getAdaptable();
    }

    /**
     * Captures the starting state. localBounds are the parent-space bounds rotated back by the
     * model rotation, which gives the unrotated size. centered is not reset here.
     */
    @Override
    public void deactivate() {
        pivotOffset = new Point(0, 0);
        snapToAngle = false;
        this.initialTransform = getRotatableAdaptable().getVisualTransform().clone();
        final Rectangle oldLocalBounds = FX2Geometry.toRectangle(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getLayoutBounds());
        IGeometry newBounds = NodeUtils.sceneToLocal(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent(),
                NodeUtils.localToScene(((LayoutPart) getAdaptable()).getVisual(), oldLocalBounds));
        double rotation = ((LayoutPart) getAdaptable()).getTargetTransform().getRotation();
        rotation = -rotation;
        localBounds = newBounds
                .getTransformed(new AffineTransform().rotate(rotation * (Math.PI / 180.0),
                        newBounds.getBounds().getCenter().x, newBounds.getBounds().getCenter().y))
                .getBounds();

    }

    /**
     * Updates the pivot based on whether or not it's centered and the actual point
     *
     * @param centered whether or not the transform center should be applied
     *
     */
    public void updatePivot(boolean centered, Point actual) {
        // The pivot is stored as an offset from the center in the part's unrotated frame. A
        // centered rotation keeps a zero offset. actual arrives in feedback-layer coordinates.
        Point2D offset = new Point2D(0, 0);
        if (!centered) {
            final Point localToScene = NodeUtils.localToScene(
                    ((LayoutRoot) ((LayoutPart) getAdaptable()).getRoot())
                            .getFeedbackLayer(),
                    actual);
            actual = NodeUtils.sceneToLocal(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent(),
                    localToScene);

            final Rectangle oldLocalBounds = FX2Geometry.toRectangle(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getLayoutBounds());
            final Rectangle newBounds =
                    NodeUtils.sceneToLocal(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent(),
                            NodeUtils.localToScene(((LayoutPart) getAdaptable()).getVisual(),
                                    oldLocalBounds))
                            .getBounds();

            final Point2D difference = new Point2D(actual.x - newBounds.getCenter().x,
                    actual.y - newBounds.getCenter().y);
            // The negated angle removes the part's rotation. At 90 degrees, a difference of (0,
            // 10) becomes (10, 0).
            double rotation = ((LayoutPart) getAdaptable()).getTargetTransform().getRotation();
            rotation = -rotation;
            // Rotate the difference back by the part's rotation
            offset = new Rotate(rotation, 0, 0).transform(difference);
        }
        pivotOffset = new Point(offset.getX(), offset.getY());
    }

    /**
     * Sets whether to rotate around the center pivot
     *
     * @param centered boolean to set rotation pivot around center
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * Allow snapping the angle to fixed angle values
     *
     * @param snapToAngle whether or not the angle should snap
     */
    public void setSnapToAngle(boolean snapToAngle) {
        this.snapToAngle = snapToAngle;
    }

}
