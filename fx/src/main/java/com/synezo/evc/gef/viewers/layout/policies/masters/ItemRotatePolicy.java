/*
 * Turns the rotation accumulated on one item into a RotationOperation for that item's element.
 * getRotationTransform composes the starting transform with a rotation about the local center
 * shifted by pivotOffset. createHandler reads the angle back out of that transform and, when
 * centered, the pinned model position of the unrotated origin.
 */
package com.synezo.evc.gef.viewers.layout.policies.masters;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.policies.RotatePolicy;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.bounds.RotationOperation;

import javafx.geometry.Point2D;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Rotate policy for a single item. It turns the accumulated rotation transform into a
 * RotationOperation holding the angle and, when centered, an anchor.
 */
public class ItemRotatePolicy extends RotatePolicy {

    @Override
    public Operation createHandler() {

        final Affine finalTransform = getRotationTransform();
        // The angle is measured by mapping the origin and the unit x point; their difference is
        // the rotated x axis. Example: a 90° rotation maps that direction to (0,1), and atan2(1,0)
        // gives 90.
        final Point2D origin = finalTransform.transform(new Point2D(0, 0));
        final Point2D rotatedUnitVector = finalTransform.transform(new Point2D(1, 0));
        double angleInDeg = Math.atan2(rotatedUnitVector.getY() - origin.getY(), rotatedUnitVector.getX() - origin.getX()) * (180 / Math.PI);
        Point modelAnchor = null;

        if (centered) {
            final Affine invertedRotation = finalTransform.clone();
            invertedRotation.append(new Rotate(-angleInDeg, localBounds.getWidth() / 2, localBounds.getHeight() / 2)); // Undo the rotation around the local center
            // The anchor is the model-space point the local origin lands on once the rotation
            // about the center is taken out, with the element's pins applied.
            modelAnchor = GeometryUtils.getPinnedPoint(FX2Geometry.toPoint(invertedRotation.transform(new Point2D(0, 0))), null, null,
                    ((LayoutPart) getAdaptable()).getTargetTransform());
        }

        // atan2 yields (-180,180]; adding 360 to negative values maps the result to [0,360), so
        // -90 becomes 270. The anchor above used the raw angle, which describes the same rotation.
        angleInDeg = angleInDeg < 0 ? 360 + angleInDeg : angleInDeg;
        // The anchor is passed only when centered, which is exactly when modelAnchor was set.
        return new RotationOperation(((LayoutPart) getAdaptable()).getTargetTransform(), angleInDeg,
                centered ? new com.synezo.evc.model.Point(modelAnchor.x, modelAnchor.y) : null);
    }

    @Override
    protected Affine getRotationTransform() {
        // Translating by pivotOffset, rotating about the local center and translating back amounts
        // to a rotation about the center plus pivotOffset, appended after the initial transform.
        // Example: 100×50 bounds with pivotOffset (10,0) rotate about (60,25).
        final Rotate rotation = new Rotate(angle, localBounds.getWidth() / 2, localBounds.getHeight() / 2);
        final Affine localTransform = initialTransform.clone();
        localTransform.append(new Translate(pivotOffset.x, pivotOffset.y));
        localTransform.append(rotation);
        localTransform.append(new Translate(-pivotOffset.x, -pivotOffset.y));
        return localTransform;
    }

    @Override
    protected ItemPart getRotatableAdaptable() {
        return (ItemPart) getAdaptable();
    }
}
