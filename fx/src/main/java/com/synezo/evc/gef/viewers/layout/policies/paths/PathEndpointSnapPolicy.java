/*
 * Drags one control handle of a path node, incoming or outgoing, and keeps the opposite handle in
 * step according to the node's endpoint type. initDrag and updateAnchor pick the handle and its
 * starting position. computeMovedElements writes the new handle into the working subpath, or into
 * the subpath's start or end handle at open ends, and returns the changed elements keyed by global
 * index. buildFinalGeometry and createBoundsOperation stamp the effective endpoint type on the
 * node before the base class builds the result. The working state (segments, editedSegment, start
 * and end indices and elements) comes from BasePathPolicy.
 */
package com.synezo.evc.gef.viewers.layout.policies.paths;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PathHandlePart;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.JPPathElement.EndpointType;
import com.synezo.evc.model.actions.path.JPPathElement.PATHTYPE;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.operations.bounds.PathBoundsOperation;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;

public class PathEndpointSnapPolicy extends BasePathPolicy {

	/**
	 * Endpoint type of the node when the edit starts; getEffectiveEndpointType may override it.
	 */
	protected EndpointType endpointType;
	/**
	 * True when the outgoing handle, the one towards endElement, is dragged, and false for the
	 * incoming one.
	 */
	protected boolean outgoing;

	@Override
	protected boolean isRebuildAllowed() {
		return false;
	}

	// ======================================================================

	@Override
	public void initDrag() {
		// Which handle moves comes from the handle part's enabled flag. endpointType is read after
		// super.initDrag, from the startElement in place at that point.
		outgoing = getAdaptable().isEnabled();
		super.initDrag();
		endpointType = this.startElement.getEndpointType();
	}

	@Override
	protected void updateAnchor() {
		if (isOutgoing())
			anchorPoint = GeometryUtils.toPoint(PathUtils.getOutControlPoint(segments, startIndex));
		else
			anchorPoint = GeometryUtils.toPoint(PathUtils.getInControlPoint(segments, startIndex));
	}

	/**
	 * With grid snapping on, handles are treated as DISCONNECTED, so the opposite handle is left
	 * where it is.
	 */
	protected EndpointType getEffectiveEndpointType() {
		return useGrid ? EndpointType.DISCONNECTED : endpointType;
	}

	/**
	 * Mirroring applies only to MIRRORED and ASYMMETRIC nodes, and then only when dragging the
	 * outgoing handle, at an open subpath end, or when the next element is a cubic with a first
	 * control to move.
	 */
	protected boolean needsMirrorAdjust() {
		return ((getEffectiveEndpointType() == EndpointType.MIRRORED
				|| getEffectiveEndpointType() == EndpointType.ASYMMETRIC) && (isOutgoing()
				|| PathUtils.isOpenSubpathEnd(segments, startIndex) || endElement.getPathType() == PATHTYPE.CUBICCURVE));
	}

	// ======================================================================

	protected boolean isCreationMode() {
		return true;
	}

	protected double getSnapAngle() {
		return 90;
	}

	@Override
	protected HashMap<Integer, JPPathElement> computeMovedElements(Point location) {
		// Collects only the elements this drag changed, keyed by global index; handles stored on
		// the subpath are not in the map.
		HashMap<Integer, JPPathElement> elements = new HashMap<>();

		// Axis snapping is applied only when the angle lock is on and isCreationMode holds.
		if (angleLocked && isCreationMode()) {
			location = snapToAxis(location);
		}

		JPPathElement incomingElement = startElement.copy();
		JPPathElement outgoingElement = null;

		if (endElement != null)
			outgoingElement = endElement.copy();

		// Open ends and Move starts keep their free handle on the subpath rather than in an
		// element, so those cases set endHandle or startHandle instead.
		if (isOutgoing()) {
			if (PathUtils.isOpenSubpathEnd(segments, startIndex)) {
				editedSegment.setEndHandle(GeometryUtils.toModelPoint(location));
			} else {
				((CubicCurvePathElement) outgoingElement).setControl1(GeometryUtils.toModelPoint(location));
				elements.put(endIndex, outgoingElement);
				editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex), outgoingElement);
			}
		} else {
			if (PathUtils.isMoveStart(segments, startIndex)) {
				editedSegment.setStartHandle(GeometryUtils.toModelPoint(location));
			} else {
				((CubicCurvePathElement) incomingElement).setControl2(GeometryUtils.toModelPoint(location));
				elements.put(startIndex, incomingElement);
				editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex), incomingElement);
			}
		}

		// The opposite handle is placed through offsetAlong with the negated length. For MIRRORED
		// the length is the dragged distance: with the anchor at (0,0), a drag to (3,4) gives 5.
		// For ASYMMETRIC the opposite handle keeps its current distance, for example 2 if it sits
		// at (0,-2).
		if (needsMirrorAdjust()) {
			com.synezo.evc.model.Point anchor = incomingElement.getPoint().copy();
			com.synezo.evc.model.Point dragged = GeometryUtils.toModelPoint(location);
			double draggedLength = anchor.distance(dragged);

			if (getEffectiveEndpointType() == EndpointType.ASYMMETRIC) {
				com.synezo.evc.model.Point opposite = null;

				if (isOutgoing()) {
					if (PathUtils.isMoveStart(segments, startIndex))
						opposite = editedSegment.getStartHandle();
					else
						opposite = ((CubicCurvePathElement) incomingElement).getControl2();
				} else {
					if (PathUtils.isOpenSubpathEnd(segments, startIndex))
						opposite = editedSegment.getEndHandle();
					else
						opposite = ((CubicCurvePathElement) outgoingElement).getControl1();
				}

				draggedLength = anchor.distance(opposite);
			}

			com.synezo.evc.model.Point mirrored = PathGeometry.offsetAlong(anchor, anchor, dragged, -draggedLength);

			if (isOutgoing()) {
				if (PathUtils.isMoveStart(segments, startIndex)) {
					editedSegment.setStartHandle(mirrored);
				} else {
					((CubicCurvePathElement) incomingElement).setControl2(mirrored);
					elements.put(startIndex, incomingElement);
					editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex), incomingElement);
				}
			} else {
				if (PathUtils.isOpenSubpathEnd(segments, startIndex)) {
					editedSegment.setEndHandle(mirrored);
				} else {
					((CubicCurvePathElement) outgoingElement).setControl1(mirrored);
					elements.put(endIndex, outgoingElement);
					editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex), outgoingElement);
				}
			}
		}

		return elements;
	}

	// ======================================================================

	protected Point snapToAxis(Point location) {
		// Rounds the direction from the node to the pointer to the nearest multiple of
		// getSnapAngle, counting in the path's rotation, and keeps the pointer's distance.
		Point anchor = GeometryUtils.toPoint(startElement.getPoint());
		Point realLocation = anchor.getDifference(location);

		int snapAngle = (int) getSnapAngle();
		Point horizontal = new Point(1, 0)
				.getTransformed(new AffineTransform().rotate((-host.getPathModel().getRotation() * Math.PI) / 180));

		double angle = GeometryUtils.getSignedAngle(new Point(1, 0), realLocation) + getPathModel().getRotation();

		// Truncation toward zero gives the lower step and the remainder decides the rounding. With
		// a step of 90: an angle of 130 gives 90 (rest 40), 140 gives 180 (rest 50), and -50 gives
		// -90 (rest -50).
		double lowerBound = ((int) angle / snapAngle) * snapAngle;
		double rest = angle % snapAngle;
		double offset = 0;

		if (Math.abs(rest) >= snapAngle / 2.0)
			offset = rest < 0 ? -snapAngle : snapAngle;

		lowerBound += offset;

		// The length is laid along the path's own x axis, which is unit x rotated back by the path
		// rotation, and then turned to the snapped angle around the anchor.
		Point direction = horizontal.getScaled(GeometryUtils.getLength(realLocation));
		Point newLocation = anchor.translate(GeometryUtils.rotatePoint(direction, lowerBound));

		return newLocation;
	}

	// ======================================================================

	@Override
	public PathHandlePart getAdaptable() {
		return (PathHandlePart) super.getAdaptable();
	}

	protected boolean isOutgoing() {
		return outgoing;
	}

	// ======================================================================

	@Override
	public PathBoundsOperation buildFinalGeometry() {
		// The effective type is written on the node in the working subpath before the base builds
		// the final geometry; createBoundsOperation does the same on the list it is given.
		int elementIndex = PathUtils.getElementIndexInSubpath(segments, startIndex);
		editedSegment.getElements().get(elementIndex).setEndpointType(getEffectiveEndpointType());
		return super.buildFinalGeometry();
	}

	@Override
	public PathBoundsOperation createBoundsOperation(List<Subpath> newSegments) {
		PathUtils.getElementAt(newSegments, startIndex).setEndpointType(getEffectiveEndpointType());
		return super.createBoundsOperation(newSegments);
	}

	protected boolean isSmoothable() {
		// Only a subpath with more than one element counts as smoothable.
		if (editedSegment.getElements().size() > 1)
			return true;
		return false;
	}
}
