/*
 * Prepares a path node for dragging one of its control handles, either while closing a subpath or
 * while extending a node, by reshaping the working copy of the subpaths before the inherited
 * snap-drag logic runs. beginEdit picks the node, turns straight neighbours into cubic curves
 * through normalizeSegments and, when the clicked element closes the subpath, through
 * adjustNextSegment. It then stores the edited subpath back and sets the drag anchor. The shared
 * state (segments, editedSegment, start and end indices and elements, endpointType) lives in the
 * base classes and is read later by their drag methods, so beginEdit must run before any drag.
 */
package com.synezo.evc.gef.viewers.layout.policies.paths;

import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.JPPathElement.EndpointType;
import com.synezo.evc.model.actions.path.JPPathElement.PATHTYPE;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.Point;

import java.util.ArrayList;

public class PathCloseEditPolicy extends PathEndpointSnapPolicy {
	/**
	 * True while the edited element is the one that closes its subpath; only beginEdit sets it,
	 * and normalizeSegments and adjustNextSegment read it to decide how the neighbours are
	 * rebuilt.
	 */
	private boolean closing;
	private boolean handleAdjusted;

	/**
	 * Binds the host connection and picks which handle the drag moves, outgoing or incoming;
	 * updateAnchor and computeMovedElements later branch on that choice.
	 */
	public void initialize(ConnectionPart part, boolean outgoingHandle) {
		this.host = part;
		outgoing = outgoingHandle;
	}

	// ======================================================================

	public boolean isClosing() {
		return closing;
	}

	public boolean isHandleAdjusted() {
		return handleAdjusted;
	}

	public void setHandleAdjusted(boolean isAdjusted) {
		handleAdjusted = isAdjusted;
	}

	private InteractionState getViewerModel() {
		return host.getViewer().getAdapter(InteractionState.class);
	}

	// ======================================================================

	@Override
	protected boolean isCreationMode() {
		return true;
	}

	/**
	 * Snaps handle directions to 45-degree steps instead of the inherited 90.
	 */
	@Override
	protected double getSnapAngle() {
		return 45;
	}

	/**
	 * True when the viewer's InteractionState is enabled; in that case normalizeSegments also
	 * seeds the end handle of a Move start node.
	 */
	protected boolean isPathEditing() {
		return getViewerModel().isEnabled();
	}

	// ======================================================================

	public void beginEdit(int index) {
		// closing is reset on every call. index is a global element index across all subpaths, and
		// -1 skips the close check.
		closing = false;
		// A new ArrayList over the model's subpaths, so the set call at the end of beginEdit
		// replaces an entry here and not in the model's own list.
		segments = new ArrayList<Subpath>(host.getPathModel().getSubPaths());
		originalBounds = PathUtils.getSubpathBounds(host.getPathModel().getSubPaths());
		editedSegment = PathUtils.getSubpathAt(segments, index);

		// When the clicked element is a CLOSE, the node to edit is the one before it, so
		// startIndex steps back by one.
		if (index != -1 && editedSegment.getElements()
				.get(PathUtils.getElementIndexInSubpath(segments, index)).getPathType() == PATHTYPE.CLOSE) {
			closing = true;
			startIndex = index - 1;

			// In a closed subpath the closing stretch is made explicit: a cubic from the previous
			// node to the first node is inserted where the close element sits, and startIndex
			// moves forward onto it. For example, a close at global index 7 gives startIndex 6 and
			// then 7 for the inserted curve. An open subpath that ends in a cubic instead has that
			// cubic retargeted to the first node, keeping its old end point as its second control.
			if (PathUtils.isClosed(editedSegment)) {
				CubicCurvePathElement startConnection = new CubicCurvePathElement(
						PathUtils.getElementAt(segments, startIndex).getPoint().copy(),
						editedSegment.getElements().get(0).getPoint().copy(),
						editedSegment.getElements().get(0).getPoint().copy());
				startIndex += 1;

				editedSegment.getElements().add(PathUtils.getElementIndexInSubpath(segments, index), startConnection);
			} else if (PathUtils.getElementAt(segments, startIndex).getPathType() == PATHTYPE.CUBICCURVE) {
				((CubicCurvePathElement) PathUtils.getElementAt(segments, startIndex)).setControl2(
						((CubicCurvePathElement) PathUtils.getElementAt(segments, startIndex)).getPoint().copy());
				((CubicCurvePathElement) PathUtils.getElementAt(segments, startIndex))
						.setPoint(editedSegment.getElements().get(0).getPoint().copy());
			}
		} else
			startIndex = index;

		// startElement and the element after it are looked up first because normalizeSegments
		// branches on both.
		startElement = PathUtils.getElementAt(segments, startIndex);
		endIndex = PathUtils.nextElementIndex(segments, startIndex);

		endElement = PathUtils.getNextElement(segments, startIndex);
		normalizeSegments();
		// Needs to update after normalizing the segments (to calculate new control
		// point)
		endIndex = PathUtils.nextElementIndex(segments, startIndex);
		endElement = PathUtils.getNextElement(segments, startIndex);

		// Read after normalizing, since normalizeSegments may replace startElement or set it to
		// MIRRORED.
		endpointType = startElement.getEndpointType();
		// Only a closing edit rebuilds the element after the node so that it starts from the
		// subpath's first point or from the edited node.
		if (closing)
			adjustNextSegment();
		// Puts editedSegment back at the slot of the subpath holding startIndex; updateAnchor then
		// reads the control points from segments.
		segments.set(PathUtils.subpathIndexOfElement(segments, startIndex), editedSegment);
		updateAnchor();
	}

	// ======================================================================

	private void normalizeSegments() {
		// A line start node becomes a cubic ending at the same point, built from the previous
		// node's point, or from the subpath's end handle when closing and one exists.
		if (startElement instanceof LinePathElement) {
			int startElementIndex = PathUtils.getElementIndexInSubpath(segments, startIndex);
			JPPathElement prevElement = editedSegment.getElements().get(startElementIndex - 1);
			((LinePathElement) startElement).getPoint().copy();
			Point anchorPoint = (closing && editedSegment.getEndHandle() != null) ? editedSegment.getEndHandle().copy()
					 : prevElement.getPoint().copy();

			startElement = new CubicCurvePathElement(anchorPoint, startElement.getPoint().copy(),
					startElement.getPoint().copy());
			editedSegment.getElements().set(startElementIndex, startElement);

			// A converted line node with nothing after it gets an end handle at its own point, so
			// the outgoing handle has something to move.
			if (endElement == null)
				editedSegment.setEndHandle(startElement.getPoint().copy());
		} else if (startElement instanceof MovePathElement) {
			// A Move node keeps its handles on the subpath itself; both start at the node's point,
			// so a drag begins from zero length.
			editedSegment.setStartHandle(startElement.getPoint().copy());

			if (isPathEditing())
				editedSegment.setEndHandle(startElement.getPoint().copy());

			startElement.setEndpointType(EndpointType.MIRRORED);
		} else {
			// Any other node becomes MIRRORED, and a last node outside a closing edit also gets an
			// end handle at its own point.
			startElement.setEndpointType(EndpointType.MIRRORED);
			if (!closing && endElement == null)
				editedSegment.setEndHandle(startElement.getPoint().copy());
		}

		// Outside a closing edit, the following element is made a cubic so that its first control
		// can be dragged. A line becomes a cubic with all three points on its end. The close of a
		// closed subpath gets an explicit cubic to the first node, inserted before it. Other kinds
		// stay as they are.
		if (!closing && endElement != null) {
			if (endElement instanceof LinePathElement) {
				endElement = new CubicCurvePathElement(endElement.getPoint().copy(),
						endElement.getPoint().copy(), endElement.getPoint().copy());
				editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex), endElement);
			} else if (endElement instanceof ClosePathElement && PathUtils.isClosed(editedSegment)) {
				JPPathElement firstNode = editedSegment.getElements().get(0);
				endElement = new CubicCurvePathElement(firstNode.getPoint().copy(),
						firstNode.getPoint().copy(), firstNode.getPoint().copy());
				editedSegment.getElements().add(PathUtils.getElementIndexInSubpath(segments, endIndex), endElement);
			}// other kind of element - keep the same
		}
	}

	// ======================================================================

	private void adjustNextSegment() {
		// Called only while closing. A following line is replaced by a cubic built from the first
		// node's point and its own end point; the local startElement here is the subpath's first
		// element, not the field.
		if (endElement.getPathType() == PATHTYPE.LINE) {
			int endElementIndex = PathUtils.getElementIndexInSubpath(segments, endIndex);
			JPPathElement startElement = editedSegment.getElements().get(0);
			CubicCurvePathElement newEndElement = new CubicCurvePathElement(startElement.getPoint().copy(),
					endElement.getPoint().copy(), endElement.getPoint().copy());
			editedSegment.getElements().set(endElementIndex, newEndElement);

			endElement = newEndElement;
		} else if (endElement.getPathType() == PATHTYPE.CUBICCURVE) {
			// A following cubic is swapped in the subpath for its copy before control1 is moved
			// onto the edited node's point.
			endElement = endElement.copy();
			editedSegment.getElements().set(PathUtils.getElementIndexInSubpath(segments, endIndex), endElement);

			((CubicCurvePathElement) endElement).setControl1(startElement.getPoint().copy());
		}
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
