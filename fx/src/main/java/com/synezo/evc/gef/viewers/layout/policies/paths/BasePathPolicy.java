package com.synezo.evc.gef.viewers.layout.policies.paths;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.JPPathElement.PATHTYPE;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.operations.bounds.PathBoundsOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Drags a point of a path. initDrag() takes a working copy of the owner path's subpaths, the point
 * at the handle's index (start) and the element whose segment leaves it (end). Each drag step
 * moves the point and its handles on the copy and shows the copy on the path; the bounds
 * operation built from the copy commits it.
 */
public class BasePathPolicy extends IAdaptable.Bound.Impl<PenHandlePart> {

	protected ConnectionPart host;
	protected List<Subpath> segments;
	protected Subpath editedSegment;
	protected JPPathElement startElement;
	protected JPPathElement endElement;
	protected int startIndex = -1;
	/**
	 * The index of the end element, -1 at the end of an open subpath.
	 */
	protected int endIndex = -1;
	/**
	 * The bounds of the subpaths when the drag started; the new position keeps their center where
	 * it was, shifted by the move of the center.
	 */
	protected Bounds originalBounds;
	protected Point anchorPoint;
	protected boolean useGrid;
	protected boolean angleLocked;
	/**
	 * While true the path is only redrawn, and its position is left until the drag ends.
	 */
	private boolean dragging;

	// ======================================================================

	/**
	 * A policy that allows a rebuild takes a new working copy when the model's point count changed
	 * during the drag.
	 */
	protected boolean isRebuildAllowed() {
		return true;
	}

	public void initDrag() {
		host = getAdaptable().getOwnerPart();
		startIndex = getAdaptable().getIndex();
		segments = new ArrayList<Subpath>();

		for (Subpath segment : getPathModel().getSubPaths())
			segments.add(segment.copy());

		originalBounds = PathUtils.getSubpathBounds(segments);
		editedSegment = PathUtils.getSubpathAt(segments, startIndex);
		startElement = PathUtils.getElementAt(segments, startIndex);
		endIndex = PathUtils.nextElementIndex(segments, startIndex);
		endElement = PathUtils.getNextElement(segments, startIndex);
		updateAnchor();
	}

	/**
	 * The anchor is where the dragged point stood when the drag started; drag locations are this
	 * anchor plus the mouse offset.
	 */
	protected void updateAnchor() {
		anchorPoint = GeometryUtils.toPoint(startElement.getPoint());
	}

	public Point getAnchor() {
		return anchorPoint;
	}

	// ======================================================================

	/**
	 * Keeps the location on the horizontal or the vertical through the previous point of the
	 * subpath, whichever is nearer. The first point of a subpath is not changed.
	 */
	protected Point snapToAxis(Point location) {
		int elementIndex = PathUtils.getElementIndexInSubpath(segments, startIndex);

		if (elementIndex == 0)
			return location;

		Point previous = GeometryUtils.toPoint(editedSegment.getElements().get(elementIndex - 1).getPoint());

		if (Math.abs(location.x - previous.x) > Math.abs(location.y - previous.y))
			return new Point(location.x, previous.y);

		return new Point(previous.x, location.y);
	}

	/**
	 * Moves the dragged point to the location and, when snap is true (a step of the drag), shows
	 * the result on the path. Returns the indexes of the moved elements.
	 */
	public List<Integer> applyDrag(Point location, boolean snap) {
		if (isRebuildAllowed()
				&& PathUtils.countElements(segments) != PathUtils.countElements(getPathModel().getSubPaths()))
			initDrag();

		List<Integer> movedIndexes = new ArrayList<>(computeMovedElements(location).keySet());

		if (snap) {
			Bounds newBounds = PathUtils.getSubpathBounds(segments);
			applyBounds(getSegments(newBounds), newBounds.getSize(), newBounds, movedIndexes);
		}

		return movedIndexes;
	}

	/**
	 * Moves the point at startIndex to the location, with its incoming handle and the outgoing
	 * handle on the end element, so both handles keep their offset from the point. At the ends of
	 * an open subpath the handle stored on the subpath moves instead; the first point of a closed
	 * subpath also moves the curve that returns to it. Each step moves the edited segment's
	 * elements from where the last step left them; the copies are written into the edited segment
	 * and returned by index.
	 */
	protected HashMap<Integer, JPPathElement> computeMovedElements(Point location) {
		HashMap<Integer, JPPathElement> elements = new HashMap<>();

		if (angleLocked)
			location = snapToAxis(location);

		com.synezo.evc.model.Point target = GeometryUtils.toModelPoint(location);
		JPPathElement movedElement = getEditedElement(startIndex).copy();
		com.synezo.evc.model.Point offset = new com.synezo.evc.model.Point(target.x - movedElement.getPoint().x,
				target.y - movedElement.getPoint().y);

		movedElement.setPoint(target);
		if (movedElement.getPathType() == PATHTYPE.CUBICCURVE) {
			CubicCurvePathElement curve = (CubicCurvePathElement) movedElement;
			curve.setControl2(curve.getControl2().copy().translate(offset));
		}
		putElement(elements, startIndex, movedElement);

		if (PathUtils.isMoveStart(segments, startIndex) && editedSegment.getStartHandle() != null)
			editedSegment.setStartHandle(editedSegment.getStartHandle().copy().translate(offset));

		if (endIndex == -1) {
			if (editedSegment.getEndHandle() != null)
				editedSegment.setEndHandle(editedSegment.getEndHandle().copy().translate(offset));
		} else if (getEditedElement(endIndex).getPathType() == PATHTYPE.CUBICCURVE) {
			CubicCurvePathElement curve = (CubicCurvePathElement) getEditedElement(endIndex).copy();
			curve.setControl1(curve.getControl1().copy().translate(offset));
			putElement(elements, endIndex, curve);
		}

		int closingIndex = PathUtils.previousElementIndex(segments, startIndex);

		if (closingIndex != startIndex && closingIndex != endIndex) {
			JPPathElement closingElement = getEditedElement(closingIndex).copy();
			closingElement.setPoint(target.copy());
			if (closingElement.getPathType() == PATHTYPE.CUBICCURVE) {
				CubicCurvePathElement curve = (CubicCurvePathElement) closingElement;
				curve.setControl2(curve.getControl2().copy().translate(offset));
			}
			putElement(elements, closingIndex, closingElement);
		}

		return elements;
	}

	private JPPathElement getEditedElement(int index) {
		return editedSegment.getElements().get(PathUtils.getElementIndexInSubpath(segments, index));
	}

	private void putElement(Map<Integer, JPPathElement> elements, int index, JPPathElement element) {
		elements.put(index, element);
		editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, index), element);
	}

	/**
	 * Shows the working copy on the path: the edited subpath is drawn and, unless the drag only
	 * redraws, the path is moved by the location and takes the size. The moved indexes may be
	 * null when nothing moved.
	 */
	protected void applyBounds(Point location, Size size, Bounds bounds, List<Integer> movedIndexes) {
		host.updateSegment(editedSegment, segments.indexOf(editedSegment));

		if (!dragging)
			host.clampSize(location, size);
	}

	// ======================================================================

	/**
	 * The offset from the path's position to the position it takes with the given bounds of its
	 * subpaths.
	 */
	protected Point getSegments(Bounds newBounds) {
		com.synezo.evc.model.Point position = getPathModel().getPosition().copy();
		com.synezo.evc.model.Point newPosition = computePosition(newBounds);
		return new Point(newPosition.x - position.x, newPosition.y - position.y);
	}

	/**
	 * The position for the given bounds: the center of the bounds at the drag start moves by the
	 * shift of the center, rotated into the parent's space when the path is rotated.
	 */
	private com.synezo.evc.model.Point computePosition(Bounds newBounds) {
		PathModel model = getPathModel();
		com.synezo.evc.model.Point position = model.getPosition().copy().translate(originalBounds.width / 2.0d,
				originalBounds.height / 2.0d);
		com.synezo.evc.model.Point shift = new com.synezo.evc.model.Point(
				newBounds.getCenter().x - originalBounds.getCenter().x,
				newBounds.getCenter().y - originalBounds.getCenter().y);

		if (model.getRotation() != 0.0d)
			shift = shift.rotate(model.getRotation() * Math.PI / 180, new com.synezo.evc.model.Point(0, 0));

		return position.translate(shift).translate(-newBounds.width / 2.0d, -newBounds.height / 2.0d);
	}

	public List<Subpath> getSegments() {
		return segments;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * The index selected after the drag, the dragged point's.
	 */
	protected int getSnapIndex() {
		return startIndex;
	}

	protected PathModel getPathModel() {
		return host.getPathModel();
	}

	// ======================================================================

	/**
	 * The operation that commits the working copy, with the edited subpath in it.
	 */
	public PathBoundsOperation buildFinalGeometry() {
		segments.set(PathUtils.subpathIndexOfElement(segments, startIndex), editedSegment);
		return createBoundsOperation(segments);
	}

	public PathBoundsOperation createBoundsOperation(List<Subpath> newSegments) {
		Bounds newBounds = PathUtils.getSubpathBounds(newSegments);
		return new PathBoundsOperation(getPathModel(), new Position(computePosition(newBounds)),
				new ArrayList<Subpath>(newSegments));
	}

	// ======================================================================

	/**
	 * Puts the path back at the model's position and size.
	 */
	public void applyPath() {
		if (host != null && host.getPathModel() != null)
			host.clampSize(new Point(0, 0), host.getPathModel().getSize());
	}

	/**
	 * Draws the path from its model again.
	 */
	public void refreshHost() {
		if (host != null && host.getPathModel() != null)
			host.refreshVisual();
	}

	public void reset() {
		segments = null;
		editedSegment = null;
		startElement = null;
		endElement = null;
		startIndex = -1;
		endIndex = -1;
		originalBounds = null;
		anchorPoint = null;
		useGrid = false;
		angleLocked = false;
		dragging = false;
	}

	// ======================================================================

	public void setUseGrid(boolean useGrid) {
		this.useGrid = useGrid;
	}

	public void setAngleLocked(boolean angleLocked) {
		this.angleLocked = angleLocked;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
}
