/*
 * Rotates a paired group together with its two handle parts. After the group rotation from
 * RotateGroupPolicy, it reads the position and rotation produced by each handle's
 * RotationOperation and applies them to the ClippedItemPart in a single applyTransform call. The
 * start handle policy is the one whose part is the secondary part, and the end handle policy is
 * the one for the primary part. Both are picked out in deactivate, so rotateBy needs deactivate to
 * have run first.
 */
package com.synezo.evc.gef.viewers.layout.policies.paths;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.policies.RotatePolicy;
import com.synezo.evc.gef.viewers.layout.policies.groups.RotateGroupPolicy;
import com.synezo.evc.model.Point;
import com.synezo.evc.operations.bounds.RotationOperation;

public class PathHandlePairPolicy extends RotateGroupPolicy {

	private RotatePolicy startHandle;
	private RotatePolicy endHandle;

	// ======================================================================

	@Override
	public void deactivate() {
		super.deactivate();

		for (RotatePolicy policy : rotatePolicies) {
			if (policy.getAdaptable().equals(getAdaptable().getSecondaryPart()))
				startHandle = policy;
			else if (policy.getAdaptable().equals(getAdaptable().getPrimaryPart()))
				endHandle = policy;
		}
	}

	// ======================================================================

	@Override
	public double rotateBy(double rotationAngle) {
		// The group rotation runs first, so the handle operations created next read positions and
		// rotations that already include it.
		double angle = super.rotateBy(rotationAngle);

		final ClippedItemPart startHandlePart = getAdaptable();
		final RotationOperation startHandlePolicy = (RotationOperation) startHandle.createHandler();
		Point startPoint = startHandlePolicy.getPositioning();
		double startRotation = startHandlePolicy.getRotation();
		Point endPoint = null;
		double endRotation = 0;

		// When the primary part is a GroupPart no end values are read, so applyTransform gets a
		// null end point and an end rotation of 0.
		if (!(((LayoutPart) getAdaptable().getPrimaryPart()) instanceof GroupPart)) {
			RotationOperation endHandlePolicy = (RotationOperation) endHandle.createHandler();
			endPoint = endHandlePolicy.getPositioning();
			endRotation = endHandlePolicy.getRotation();
		}

		startHandlePart.applyTransform(startPoint, null, endPoint, null, null, null,
				Double.valueOf(startRotation), Double.valueOf(endRotation));
		return angle;
	}

	@Override
	public ClippedItemPart getAdaptable() {
		return (ClippedItemPart) super.getAdaptable();
	}
}
