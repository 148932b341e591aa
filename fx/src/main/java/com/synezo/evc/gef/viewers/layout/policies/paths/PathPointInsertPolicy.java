/*
 * Places a new node on a path and lets the user drag it. insertPoint adds the node to a copy of
 * one subpath: it appends the node after the last one when the viewer's InteractionState is
 * enabled (creation mode), and otherwise places it in front of the first node. insertAt instead
 * splits an existing line or cubic at a clicked point. applyDrag, setDragging and setEnabled then
 * move, reshape, remove or re-add that node in the working subpaths held by BasePathPolicy, and
 * push each change to the host ConnectionPart through updateSegment. buildFinalGeometry turns the
 * working subpaths into a bounds operation when the edit ends.
 */
package com.synezo.evc.gef.viewers.layout.policies.paths;

import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.JPPathElement.EndpointType;
import com.synezo.evc.model.actions.path.JPPathElement.PATHTYPE;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.bounds.PathBoundsOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.geometry.planar.Point;

public class PathPointInsertPolicy extends BasePathPolicy {

	/**
	 * Tracks whether a handle drag is in progress, so setDragging acts only when this state
	 * changes.
	 */
	private boolean dragging;
	/**
	 * Whether the inserted node is currently part of the edited subpath. When false,
	 * computeMovedElements moves nothing and applyDrag only refreshes the bounds.
	 */
	private boolean enabled = true;
	/**
	 * Set to true by insertAt and exposed through isSymmetric.
	 */
	private boolean symmetric;
	/**
	 * Set when setDragging turned a line neighbour into a cubic, so that releasing the drag turns
	 * it back into a line.
	 */
	private boolean tangentCreated;
	/**
	 * Total element count over all model subpaths when insertPoint last ran; isSizeChanged
	 * compares against it.
	 */
	private int initialSize;

	// ======================================================================

	@Override
	protected boolean isRebuildAllowed() {
		return false;
	}

	// ======================================================================

	public void setView(ConnectionPart connection) {
		host = connection;
	}

	public ConnectionPart getHost() {
		return host;
	}

	public boolean isDragging() {
		return dragging;
	}

	private InteractionState getViewerModel() {
		return host.getViewer().getAdapter(InteractionState.class);
	}

	// ======================================================================

	protected boolean isCreationMode() {
		// Creation mode appends after the last node; otherwise the new node goes in front of the
		// first one.
		return getViewerModel().isEnabled();
	}

	// ======================================================================

	public JPPathElement insertPoint(Point location, int segmentIndex) {
		// Each call rebuilds the working state from the model: segments is a new list over the
		// model's subpaths, and editedSegment is a copy of the chosen subpath.
		dragging = false;
		JPPathElement movedElement = null;
		enabled = true;
		segments = new ArrayList<Subpath>(host.getPathModel().getSubPaths());
		editedSegment = segments.get(segmentIndex).copy();
		initialSize = PathUtils.countElements(segments);
		originalBounds = PathUtils.getSubpathBounds(segments);
		JPPathElement insertReference = null;

		// The reference is the last element in creation mode. Otherwise a copy of the first
		// element replaces it in the subpath, so the later setPoint acts on that copy.
		if (isCreationMode())
			insertReference = editedSegment.getElements().get(editedSegment.getElements().size() - 1);
		else {
			insertReference = editedSegment.getElements().get(0).copy();
			editedSegment.getElements().set(0, insertReference);
		}

		// From a cubic or Move node, a free handle on that side (the end handle in creation mode,
		// the start handle otherwise) makes the new segment a cubic that uses it. Without such a
		// handle, the new segment is a plain line.
		if (insertReference
				.getPathType() == PATHTYPE.CUBICCURVE || insertReference.getPathType() == PATHTYPE.MOVE) {
			if ((isCreationMode() ? editedSegment.getEndHandle() == null : editedSegment.getStartHandle() == null)) {
				com.synezo.evc.model.Point startPoint = isCreationMode() ? new com.synezo.evc.model.Point(location.x, location.y) : insertReference.getPoint();
				movedElement = new LinePathElement(startPoint.copy());
			} else {
				CubicCurvePathElement curve = new CubicCurvePathElement();

				if (isCreationMode()) {
					// In creation mode the curve ends at the pointer, takes the subpath's end
					// handle as its first control, has its second control on the pointer, and is
					// marked STRAIGHT.
					curve.setPoint(new com.synezo.evc.model.Point(location.x, location.y));
					curve.setControl1(editedSegment.getEndHandle().copy());
					curve.setControl2(new com.synezo.evc.model.Point(location.x, location.y));
					curve.setEndpointType(EndpointType.STRAIGHT);
				} else {
					// In front mode the curve runs to the old first point and is built from that
					// point and the start handle. It takes over the first node's endpoint type,
					// and the first node becomes STRAIGHT.
					curve.setPoint(insertReference.getPoint().copy());
					curve.setControl1(insertReference.getPoint().copy());
					curve.setControl2(editedSegment.getStartHandle().copy());
					curve.setEndpointType(insertReference.getEndpointType());
					insertReference.setEndpointType(EndpointType.STRAIGHT);
				}

				movedElement = curve;
			}
		} else {
			// From any other node the new segment is a line, either to the pointer or, in front
			// mode, to the old first point.
			com.synezo.evc.model.Point startPoint = isCreationMode() ? new com.synezo.evc.model.Point(location.x, location.y)
					: insertReference.getPoint();
			movedElement = new LinePathElement(startPoint.copy());
		}

		if (isCreationMode()) {
			// In creation mode the new node is appended and becomes the dragged start node, with
			// no element after it. The end handle it used is cleared.
			editedSegment.addElement(movedElement);
			segments.set(segmentIndex, editedSegment);

			startElement = movedElement;
			startIndex = PathUtils.toGlobalIndex(segments, segmentIndex, editedSegment.getElements().size() - 1);
			endIndex = -1;
			endElement = null;
			editedSegment.setEndHandle(null);
		} else {
			// Front mode moves the first node to the pointer and inserts the new element at
			// position 1, so the dragged node is the first one and endElement holds the old first
			// point. The start handle is cleared, since a new cubic, if there is one, has taken it
			// over.
			insertReference.setPoint(new com.synezo.evc.model.Point(location.x, location.y));
			editedSegment.getElements().add(1, movedElement);
			segments.set(segmentIndex, editedSegment);

			startElement = insertReference;
			startIndex = PathUtils.toGlobalIndex(segments, segmentIndex, 0);
			endElement = movedElement;
			endIndex = startIndex + 1;
			// The first node is returned because it is the one that now follows the pointer.
			movedElement = insertReference;
			editedSegment.setStartHandle((com.synezo.evc.model.Point) null);
		}

		updateAnchor();
		host.updateSegment(editedSegment, segments.indexOf(editedSegment));

		return movedElement;
	}

	// ======================================================================

	@Override
	protected void updateAnchor() {
		// Creation mode uses the inherited anchor; front mode anchors on the old first point, now
		// held by endElement.
		if (isCreationMode())
			super.updateAnchor();
		else
			anchorPoint = GeometryUtils.toPoint(endElement.getPoint());
	}

	// ======================================================================

	/**
	 * Opposed to what this name indicates, it forces the dragged location to a
	 * sensible one.
	 */
	@Override
	protected Point snapToAxis(Point location) {
		// A subpath with a single element has no previous node to measure from, so the location
		// passes through unchanged.
		if (editedSegment.getElements().size() == 1)
			return location;

		// The reference is the node before the dragged one in creation mode, or the old first
		// point in front mode. The result is that point offset by the yDiff that
		// computeConnectionLength fills in.
		JPPathElement element = isCreationMode() ? editedSegment.getElements()
				.get(PathUtils.getElementIndexInSubpath(segments, startIndex) - 1) : endElement;
		Point anchor = GeometryUtils.toPoint(element.getPoint());
		Point xDiff = new Point();
		Point yDiff = new Point();

		GeometryUtils.computeConnectionLength(anchor, location, new Point(0, 0), xDiff, yDiff, true, true, 25);
		return new Point(anchor.x + yDiff.x, anchor.y + yDiff.y);
	}

	// ======================================================================

	public boolean isSymmetric() {
		return symmetric;
	}

	public void setSymmetric(boolean isSymmetric) {
		this.symmetric = isSymmetric;
	}

	// ======================================================================

	@Override
	public List<Integer> applyDrag(Point location, boolean snap) {
		// If the model's element count differs from the count at insertion, or the working list's
		// count differs from the host's path actions, the node is inserted again from scratch at
		// the viewer's segment offset before dragging.
		boolean sizeUpdated = isSizeChanged();
		boolean countUpdated = isCountChanged();

		if (sizeUpdated || countUpdated) {
			insertPoint(location, getViewerModel().getSegmentOffset());
		}

		// While disabled, with the node removed, a snapping call only recomputes the bounds,
		// resizes and updates the host, and returns no moved indexes.
		if (!enabled && snap) {
			Bounds newBounds = PathUtils.getSubpathBounds(segments);
			Point newLocation = getSegments(newBounds);
			Size newSize = newBounds.getSize();
			host.clampSize(getSegments(newBounds), newSize);
			host.updateSegment(editedSegment, segments.indexOf(editedSegment));
			applyBounds(newLocation, newSize, newBounds, null);
			return new ArrayList<>();
		}

		// With the angle lock on, the location is reshaped by this class's snapToAxis before the
		// base drag runs.
		if (angleLocked)
			location = snapToAxis(location);

		List<Integer> movedIndexes = super.applyDrag(location, snap);

		// After a re-insertion the snap index is selected again on the host.
		if (sizeUpdated) {
			com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(host.getRoot(), host, getSnapIndex(), true);
		}
		return movedIndexes;
	}

	// ======================================================================

	@Override
	protected HashMap<Integer, JPPathElement> computeMovedElements(Point location) {
		HashMap<Integer, JPPathElement> newElements = new HashMap<>();

		// While disabled nothing moves, so an empty map is returned.
		if (enabled)
			return super.computeMovedElements(location);

		return newElements;
	}

	// ======================================================================

	public boolean insertAt(int index, Point clickPoint) {
		// Splits the path at a clicked global index. Both -1 and an index at or past the element
		// count return false before anything is changed.
		if (index != -1) {
			segments = new ArrayList<Subpath>(host.getPathModel().getSubPaths());

			if (index >= PathUtils.countElements(segments))
				return false;

			setSymmetric(true);
			startIndex = index;
			originalBounds = PathUtils.getSubpathBounds(segments);
			editedSegment = PathUtils.getSubpathAt(segments, index);
			JPPathElement insertReference = PathUtils.getElementAt(segments, index).copy();
			endIndex = index + 1;

			// Clicking the close of a closed subpath inserts a line to the click point just before
			// the close.
			if (insertReference instanceof ClosePathElement && PathUtils.isClosed(editedSegment)) {
				LinePathElement insertPoint = new LinePathElement(GeometryUtils.toModelPoint(clickPoint));
				editedSegment.getElements().add(PathUtils.getElementIndexInSubpath(segments, index), insertPoint);
			} else if (insertReference instanceof LinePathElement) {
				// Clicking a line moves that line's end to the click and adds the old end as a new
				// line after it. For example, a line from (0,0) to (10,0) clicked at (4,0) becomes
				// lines to (4,0) and then to (10,0).
				LinePathElement movedPoint = new LinePathElement(((LinePathElement) insertReference).getPoint().copy());
				((LinePathElement) insertReference).setPoint(GeometryUtils.toModelPoint(clickPoint));

				editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, index), insertReference);
				editedSegment.getElements().add(PathUtils.getElementIndexInSubpath(segments, index) + 1, movedPoint);
			} else if (insertReference instanceof CubicCurvePathElement) {
				// A cubic is split at the click by splitCubic, which is given the previous
				// element's point as the curve start. The first half replaces the clicked element
				// and is marked DISCONNECTED; the second half follows it and keeps the original
				// endpoint type.
				JPPathElement prevElement = PathUtils.getElementAt(segments, index - 1);
				List<CubicCurvePathElement> dividedBezier = PathGeometry.splitCubic(
						GeometryUtils.toModelPoint(clickPoint),
						prevElement.getPoint(), (CubicCurvePathElement) insertReference);
				CubicCurvePathElement movedPoint = dividedBezier.get(1);
				movedPoint.setEndpointType(insertReference.getEndpointType());

				((CubicCurvePathElement) insertReference).setPoint(dividedBezier.get(0).getPoint());
				((CubicCurvePathElement) insertReference).setControl1(dividedBezier.get(0).getControl1());
				((CubicCurvePathElement) insertReference).setControl2(dividedBezier.get(0).getControl2());
				insertReference.setEndpointType(EndpointType.DISCONNECTED);

				editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, index), insertReference);
				editedSegment.getElements().add(PathUtils.getElementIndexInSubpath(segments, index) + 1, movedPoint);
			}

			// The edited subpath goes back into the working list, and the host is resized to the
			// new bounds and updated.
			int segmentIndex = PathUtils.subpathIndexOfElement(segments, index);
			segments.set(segmentIndex, editedSegment);

			Bounds newBounds = PathUtils.getSubpathBounds(segments);
			host.clampSize(getSegments(newBounds), newBounds.getSize());
			host.updateSegment(editedSegment, segments.indexOf(editedSegment));
			return true;
		}

		return false;
	}

	@Override
	public PathBoundsOperation buildFinalGeometry() {
		// If startIndex is no longer below the element count, as after setEnabled(false) removes
		// an appended last node, no operation is built and null is returned.
		if (startIndex >= PathUtils.countElements(segments))
			return null;

		int segmentIndex = PathUtils.subpathIndexOfElement(segments, startIndex);
		segments.set(segmentIndex, editedSegment);
		return createBoundsOperation(segments);
	}

	// ======================================================================

	protected boolean isSizeChanged() {
		// Compares the model's current element count with initialSize, so a change to the model
		// since insertPoint triggers a re-insertion in applyDrag.
		if (initialSize != PathUtils.countElements(getPathModel().getSubPaths()))
			return true;

		return false;
	}

	protected boolean isCountChanged() {
		// Compares the working list with the host's path actions.
		if (PathUtils.countElements(segments) != PathUtils.countElements(host.getPathActions()))
			return true;

		return false;
	}

	// ======================================================================

	public void setEnabled(boolean newState, Point clickPoint) {
		// Acts only on a change of state. Disabling takes the inserted node out: in creation mode
		// the appended element is removed, and in front mode the first node goes back to the old
		// first point held by endElement before the inserted element is removed. Enabling reverses
		// this with the stored startElement or endElement, which keep their last shape.
		if (newState != enabled) {
			enabled = newState;

			if (host != null) {
				if (!newState) {
					if (isCreationMode()) {
						editedSegment.getElements().remove(PathUtils.getElementIndexInSubpath(segments, startIndex));
					} else {
						editedSegment.getElements().get(PathUtils.getElementIndexInSubpath(segments, startIndex))
								.setPoint(endElement.getPoint().copy());
						editedSegment.getElements().remove(PathUtils.getElementIndexInSubpath(segments, endIndex));
					}
				} else {
					if (isCreationMode()) {
						editedSegment.getElements().add(startElement);
					} else {
						endElement.setPoint(
								PathUtils.getElementAt(segments, startIndex).getPoint().copy());
						editedSegment.getElements().add(PathUtils.getElementIndexInSubpath(segments, endIndex), endElement);
					}
				}

				// A snapping drag makes the bounds and the host follow the changed element list;
				// while disabled it takes the bounds-only branch.
				applyDrag(clickPoint, true);

				// lays out the visual's parent again
				host.getVisual().getParent().layout();

				// The selection moves to the snap index when enabled and is cleared with -1
				// otherwise.
				com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(host.getRoot(), host, newState ? getSnapIndex() : -1, true);
			}
		}
	}

	// ======================================================================

	public void setDragging(boolean isDragging, ConnectionPart part, int index, Point location) {
		// Acts only on a change of state. On press, the method reads the offset from the clicked
		// node to its free handle: the start handle for a Move start, or the end handle for an
		// open end. For example, a node at (10,2) with its handle at (12,5) gives an offset of
		// (2,3).
		if (isDragging != dragging) {
			dragging = isDragging;

			if (isDragging) {
				tangentCreated = false;
				com.synezo.evc.model.Point symmetricParameter = null;
				Subpath relatedSegment = PathUtils.getSubpathAt(part.getPathActions(), index);
				JPPathElement clickedPoint = PathUtils.getElementAt(part.getPathActions(), index);

				if (PathUtils.isMoveStart(part.getPathActions(), index) && relatedSegment.getStartHandle() != null)
					symmetricParameter = new com.synezo.evc.model.Point(relatedSegment.getStartHandle().x - clickedPoint.getPoint().x,
							relatedSegment.getStartHandle().y - clickedPoint.getPoint().y);
				else if (PathUtils.isOpenSubpathEnd(part.getPathActions(), index) && relatedSegment.getEndHandle() != null)
					symmetricParameter = new com.synezo.evc.model.Point(relatedSegment.getEndHandle().x - clickedPoint.getPoint().x,
							relatedSegment.getEndHandle().y - clickedPoint.getPoint().y);

				// With such an offset, the neighbour of the inserted node gets a mirrored control
				// at that offset. A line becomes a cubic and tangentCreated is set, while a cubic
				// only has its control moved. The changes reach the subpath only while enabled;
				// otherwise the detached element is updated so that setEnabled can re-add it
				// later.
				if (symmetricParameter != null) {
					if (isCreationMode()) {
						if (startElement.getPathType() == PATHTYPE.LINE) {
							// In creation mode the new cubic is built from the previous node's
							// point and from that point shifted by the offset.
							JPPathElement endPoint = PathUtils.getElementAt(host.getPathActions(), startIndex - 1);

							startElement = new CubicCurvePathElement(endPoint.getPoint().copy(),
									new com.synezo.evc.model.Point(endPoint.getPoint().x + symmetricParameter.x,
											endPoint.getPoint().y + symmetricParameter.y),
									endPoint.getPoint().copy());
							startElement.setEndpointType(EndpointType.MIRRORED);
							if (enabled)
								editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
										startElement);
							tangentCreated = true;
						} else if (startElement.getPathType() == PATHTYPE.CUBICCURVE) {
							((CubicCurvePathElement) startElement).setControl2(
									new com.synezo.evc.model.Point(startElement.getPoint().x + symmetricParameter.x,
											startElement.getPoint().y + symmetricParameter.y));
							((CubicCurvePathElement) startElement).setEndpointType(EndpointType.MIRRORED);
							if (enabled)
								editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
										startElement);
						}
					} else {
						// In front mode the old first point's line becomes a cubic built from its
						// point plus the offset and keeps its endpoint type; the dragged first
						// node becomes MIRRORED.
						if (endElement.getPathType() == PATHTYPE.LINE) {
							EndpointType endType = endElement.getEndpointType();

							endElement = new CubicCurvePathElement(
									new com.synezo.evc.model.Point(endElement.getPoint().x + symmetricParameter.x,
											endElement.getPoint().y + symmetricParameter.y),
									endElement.getPoint().copy(),
									endElement.getPoint().copy());
							endElement.setEndpointType(endType);
							startElement.setEndpointType(EndpointType.MIRRORED);
							if (enabled) {
								editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex),
										endElement);
								editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
										startElement);
							}
							tangentCreated = true;
						} else if (endElement.getPathType() == PATHTYPE.CUBICCURVE) {
							((CubicCurvePathElement) endElement).setControl1(
									new com.synezo.evc.model.Point(endElement.getPoint().x + symmetricParameter.x,
											endElement.getPoint().y + symmetricParameter.y));
							((CubicCurvePathElement) endElement).setEndpointType(EndpointType.MIRRORED);
							startElement.setEndpointType(EndpointType.MIRRORED);
							if (enabled) {
								editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex),
										endElement);
								editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
										startElement);
							}
						}
					}
				}
			} else {
				// On release the shape goes back to straight. A cubic made on press becomes a line
				// again at the host's current point for that index, while a cubic that existed
				// before has its control collapsed onto its own point.
				if (isCreationMode()) {
					if (tangentCreated) {
						startElement = new LinePathElement(PathUtils.getElementAt(host.getPathActions(), startIndex).getPoint().copy());

						if (enabled)
							editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
									startElement);
						tangentCreated = false;
					} else if (startElement.getPathType() == PATHTYPE.CUBICCURVE) {
						((CubicCurvePathElement) startElement)
								.setControl2(startElement.getPoint().copy());
						((CubicCurvePathElement) startElement).setEndpointType(EndpointType.STRAIGHT);

						if (enabled)
							editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
									startElement);
					}
				} else {
					if (tangentCreated) {
						endElement = new LinePathElement(PathUtils.getElementAt(host.getPathActions(), endIndex).getPoint().copy());
						startElement.setEndpointType(EndpointType.STRAIGHT);

						if (enabled) {
							editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex), endElement);
							editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
									startElement);
						}
						tangentCreated = false;
					} else if (endElement.getPathType() == PATHTYPE.CUBICCURVE) {
						((CubicCurvePathElement) endElement).setControl1(endElement.getPoint().copy());
						startElement.setEndpointType(EndpointType.STRAIGHT);

						if (enabled) {
							editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex), endElement);
							editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, startIndex),
									startElement);
						}
					}
				}
			}
			// Each change of state is followed by a snapping drag to the current location, so the
			// host shows the new shape.
			applyDrag(location, true);
		}
	}

	// ======================================================================

	public void updateDrag(Point mouseLocation) {
		// Rebuilds the insertion from the model's subpaths at the viewer's segment index, then
		// drags it to the mouse location.
		insertPoint(mouseLocation, getViewerModel().getSegmentIndex());
		applyDrag(mouseLocation, true);
	}

	// ======================================================================

	@Override
	public void reset() {
		super.reset();
		// Also clears a tangent made on press, so that a later release does not turn the element
		// back into a line.
		tangentCreated = false;
	}

	// ======================================================================

	@Override
	public void refreshHost() {
		// Repaints the host and clears the path selection by passing index -1.
		if (host != null && host.getPathModel() != null) {
			host.refreshVisual();
			com.synezo.evc.gef.viewers.utils.PathUtils.selectIndex(host.getRoot(), host, -1, false);
		}
	}
}
