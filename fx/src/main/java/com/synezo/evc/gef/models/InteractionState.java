/*
 * Computes and holds, as observable properties, what the pointer is over while the pen or
 * path-edit tool is active: the hosting connection part, a pen handle, the hit segment with its
 * projected point, and the index where a new path element would go. updateFromPointer stores the
 * pointer location and calls updateFromPart, which picks the node there, resolves its part, runs
 * findSegmentHit and writes every result at the end. setHost attaches listeners to the host; when
 * they report the host gone or changed, clearCurrentHost drops it and recomputes from the root
 * part. Append mode, the anchor part and the segment offset are set from outside and steer which
 * part and elements are tested.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.util.Pair;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.shape.Path;

import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Aggregated state for viewer interaction state.
 */
public class InteractionState implements IDisposable {

	/**
	 * -1 means no segment is under the pointer; findSegmentHit skips an element of the anchor part
	 * only while this is -1.
	 */
	private SimpleObjectProperty<Integer> segmentIndex = new SimpleObjectProperty<>(-1);

	private SimpleObjectProperty<PenHandlePart> handle = new SimpleObjectProperty<>();
	/**
	 * Holds the PenHandlePart under the pointer or, when there is none, the boxed segment index,
	 * so one value covers whichever was hit.
	 */
	private SimpleObjectProperty<Object> target = new SimpleObjectProperty<>();

	private SimpleObjectProperty<Integer> insertIndex = new SimpleObjectProperty<>();

	private SimpleObjectProperty<ConnectionPart> host = new SimpleObjectProperty<>();

	private SimpleObjectProperty<Point> projectedPoint = new SimpleObjectProperty<>();

	private SimpleObjectProperty<Boolean> appendMode = new SimpleObjectProperty<>(false);
	private SimpleObjectProperty<Boolean> dragging = new SimpleObjectProperty<>(false);

	private SimpleObjectProperty<Boolean> enabled = new SimpleObjectProperty<>(true);

	private SimpleObjectProperty<ConnectionPart> anchorPart = new SimpleObjectProperty<>();

	/**
	 * Index of a subpath in the anchor part's path actions; in append mode it picks the element
	 * findSegmentHit skips and is passed to hitTestPaths.
	 */
	private SimpleObjectProperty<Integer> segmentOffset = new SimpleObjectProperty<>(-1);

	/**
	 * Last pointer location in scene coordinates, starting at (0,0); updateFromPart reuses it, so
	 * calling it alone picks at the previous location.
	 */
	private Point location = new Point();

	/**
	 * A null new content means the host has lost its model, so it is dropped.
	 */
	private ChangeListener<Object> hostContentListener = (observable, oldValue, newValue) -> {
		if (newValue == null && getHost() != null) {
			clearCurrentHost();
		}
	};

	/**
	 * Any change to the host's anchor subpaths drops the host unless the host is the anchor part.
	 */
	private ListChangeListener<Subpath> anchorChangeListener = change -> {
		if (getHost() != null && !getHost().equals(getAnchorPart())) {
			clearCurrentHost();
		}
	};

	/**
	 * Both callers check for a host first, since previous is dereferenced when a viewer is
	 * current. Dropping the anchor part also returns the tool to its default; the state is then
	 * recomputed from the root part at the stored location, which may pick a new host.
	 */
	private void clearCurrentHost() {
		ConnectionPart previous = getHost();
		setHost(null);
		if (GefContext.getInstance().getCurrentViewer() != null) {
			if (previous.equals(getAnchorPart())) {
				ToolStateModel adapter = GefContext.getInstance().getCurrentViewer()
					.getAdapter(ToolStateModel.class);
				if (adapter != null) {
					adapter.resetToDefault();
				}
			}
			updateFromPart(GefContext.getInstance().getCurrentViewer().getRootPart());
		}
	}

	public int getSegmentIndex() {
		return segmentIndex.get();
	}

	public void setSegmentIndex(int index) {
		segmentIndex.set(index);
	}

	public SimpleObjectProperty<Integer> segmentIndexProperty() {
		return segmentIndex;
	}

	public SimpleObjectProperty<PenHandlePart> handleProperty() {
		return handle;
	}

	public PenHandlePart getHandle() {
		return handle.get();
	}

	public void setHandle(PenHandlePart penHandle) {
		handle.set(penHandle);
	}

	public SimpleObjectProperty<Object> targetProperty() {
		return target;
	}

	public Object getTarget() {
		return target.get();
	}

	public void setTarget(Object object) {
		target.set(object);
	}

	public Point getProjectedPoint() {
		return projectedPoint.get();
	}

	public void setProjectedPoint(Point point) {
		projectedPoint.set(point);
	}

	public SimpleObjectProperty<Point> projectedPointProperty() {
		return projectedPoint;
	}

	public ConnectionPart getHost() {
		return host.get();
	}

	/**
	 * Listeners come off the old host before the change and go onto the new one after, so only the
	 * current host can trigger clearCurrentHost; setting the same host again removes and re-adds
	 * them.
	 */
	public void setHost(ConnectionPart connection) {
		if (getHost() != null) {
			getHost().contentProperty().removeListener(hostContentListener);
			getHost().anchorsProperty().getValue().removeListener(this.anchorChangeListener);
		}
		host.set(connection);
		if (connection != null) {
			connection.contentProperty().addListener(this.hostContentListener);
			connection.anchorsProperty().getValue().addListener(this.anchorChangeListener);
		}
	}

	public SimpleObjectProperty<ConnectionPart> hostProperty() {
		return host;
	}

	public SimpleObjectProperty<Boolean> appendModeProperty() {
		return appendMode;
	}

	/**
	 * Returns the index in the path where the element about to be inserted is to be
	 * added.
	 */
	public Integer getInsertIndex() {
		return insertIndex.get();
	}

	/**
	 * Property holding the insert index.
	 */
	public SimpleObjectProperty<Integer> insertIndexProperty() {
		return insertIndex;
	}

	public void setInsertIndex(Integer index) {
		this.insertIndex.set(index);
	}

	public Boolean isAppendMode() {
		return appendMode.get();
	}

	public void setAppendMode(Boolean append) {
		this.appendMode.set(append);
	}

	public SimpleObjectProperty<Boolean> enabledProperty() {
		return this.enabled;
	}

	public Boolean isEnabled() {
		return this.enabled.get();
	}

	public void setEnabled(Boolean isEnabled) {
		this.enabled.set(isEnabled);
	}

	public SimpleObjectProperty<Boolean> draggingProperty() {
		return this.dragging;
	}

	public Boolean isDragging() {
		return this.dragging.get();
	}

	public void setDragging(Boolean isDragging) {
		this.dragging.set(isDragging);
	}

	public SimpleObjectProperty<Integer> segmentOffsetProperty() {
		return this.segmentOffset;
	}

	public Integer getSegmentOffset() {
		return this.segmentOffset.get();
	}

	public void setSegmentOffset(Integer offset) {
		this.segmentOffset.set(offset);
	}

	public ConnectionPart getAnchorPart() {
		return anchorPart.get();
	}

	public void setAnchorPart(ConnectionPart connection) {
		this.anchorPart.set(connection);
	}

	public SimpleObjectProperty<ConnectionPart> anchorPartProperty() {
		return this.anchorPart;
	}

	@Override
	public void dispose() {
		if (getHost() != null) {
			getHost().contentProperty().removeListener(this.hostContentListener);
			getHost().anchorsProperty().getValue().removeListener(this.anchorChangeListener);
		}
	}

	/**
	 * Clears pointer-derived values only; append mode, enabled, anchor part, segment offset,
	 * target and insert index keep their values.
	 */
	public void reset() {
		setProjectedPoint(null);
		setHost(null);
		setSegmentIndex(-1);
		setHandle(null);
		this.dragging.set(false);
	}

	/**
	 * Initialize dynamic state properties given the current mouse pointer location.
	 */
	public void updateFromPointer(IVisualPart<?> leaf, Point pointer) {
		this.location = pointer;
		updateFromPart(leaf);
	}

	/**
	 * Returns without touching any property when the viewer has no ToolStateModel. For tools other
	 * than pen and path-edit everything is written empty: null host, handle and point, and -1 for
	 * segment, insert index and target.
	 */
	public void updateFromPart(IVisualPart<?> leaf) {
		final ToolStateModel currentTool = leaf
			.getViewer()
			.getAdapter(ToolStateModel.class);
		if (currentTool == null) {
			return;
		}
		Scene scene = leaf.getVisual().getScene();
		IVisualPart<? extends Node> foundLeaf = null;

		// foundLeaf stays null when no node lies under the location.
		Node node = GeometryUtils
			.pickNodeAt(location.x, location.y, scene, leaf.getVisual().getScene().getRoot(), null);
		if (node != null) {
			foundLeaf = LayoutPartUtils
				.retrieveVisualPart(leaf.getViewer(), node);
		}

		Point2D projectedPoint = null;
		int segmentIndex = -1;
		ConnectionPart host = null;
		PenHandlePart handle = null;
		int insertIndex = -1;

		// With the pen tool a handle makes its owner the host, while a connection part becomes
		// host only if its model is unlocked, and only then is the exact segment computed.
		if (currentTool.getRequestedTool() == ToolType.PEN_TOOL) {
			if (foundLeaf instanceof PenHandlePart) {
				handle = (PenHandlePart) foundLeaf;
				host = handle.getOwnerPart();
			} else if (foundLeaf instanceof ConnectionPart) {
				ConnectionPart hitPart = (ConnectionPart) foundLeaf;
				if (!hitPart.getModel().isLocked()) {
					host = hitPart;
					Pair<Point2D, Integer> hitInfo = findSegmentHit(host, location);
					projectedPoint = hitInfo.first;
					segmentIndex = hitInfo.second;

					// no segment hit while appending to this part: retry with the part below it
					if (segmentIndex == -1 && isAppendMode() && getAnchorPart() == host) {
						// The pick is repeated with the host's visual as extra argument; its part
						// is used only if it is an unlocked connection part.
						Node potentialSegment = GeometryUtils.pickNodeAt(location.x,
							location.y, scene, leaf.getVisual().getScene().getRoot(), host
								.getVisual());
						if (potentialSegment != null) {
							IVisualPart<? extends Node> parentContainer = LayoutPartUtils
								.retrieveVisualPart(leaf.getViewer(), potentialSegment);
							if (parentContainer instanceof ConnectionPart
								&& !((ConnectionPart) parentContainer).getModel().isLocked()) {
								host = (ConnectionPart) parentContainer;
								Pair<Point2D, Integer> hoverInfo = findSegmentHit(host,
									location);
								projectedPoint = hoverInfo.first;
								segmentIndex = hoverInfo.second;
							}
						}
					}
				}
			}
		} else if (currentTool.getRequestedTool() == ToolType.PATH_EDIT_TOOL) {
			// With the path-edit tool no segment test runs, so segmentIndex stays -1 and the
			// insert index always comes from hitTestPaths; locked parts are not excluded.
			if (foundLeaf instanceof ConnectionPart) {
				host = (ConnectionPart) foundLeaf;
			} else if (foundLeaf instanceof PenHandlePart) {
				host = ((PenHandlePart) foundLeaf).getOwnerPart();
			}
		}

		if (host != null) {
			// An exact hit yields the index of the subpath containing that element; otherwise the
			// 4.0-tolerance hit test gets the segment offset only while appending to the anchor
			// part, and -1 otherwise.
			if (segmentIndex != -1) {
				insertIndex = PathUtils.subpathIndexOfElement(host.getPathActions(), segmentIndex);
			} else {
				int offsetIndex = -1;
				if (isAppendMode() && getAnchorPart() == host) {
					offsetIndex = getSegmentOffset();
				}
				// look for the backup segment index close to the pointer
				insertIndex = com.synezo.evc.gef.viewers.utils.PathUtils.hitTestPaths(host,
					location.getCopy(), offsetIndex, 4.0);
			}
		}

		setHost(host);
		setHandle(handle);
		setSegmentIndex(segmentIndex);
		setTarget(handle != null ? handle : segmentIndex);
		// The point is in the host inner pane's coordinates, as findSegmentHit computed it, not in
		// scene coordinates.
		setProjectedPoint(projectedPoint != null ? new Point(projectedPoint.getX(), projectedPoint
			.getY()) : null);
		setInsertIndex(insertIndex);
	}

	/**
	 * Each element after the first is paired with its predecessor into a two-element path, stroked
	 * 8 divided by the zoom wide (4 units at zoom 2) and tested for containing the pointer in
	 * inner-pane coordinates. Returns the first such element's global index with its projected
	 * point, or (null, -1); the point stays null when the hit element is neither a line nor a
	 * cubic.
	 */
	public Pair<Point2D, Integer> findSegmentHit(final ConnectionPart host, Point scene) {
		// go through segments and find the one under the location
		Point2D hit = null;
		int segmentIndex = -1;
		final double zoomLevel = ((LayoutViewer) host.getViewer()).getZoomLevel();
		final Point2D location = host.getVisual().getInnerPane()
			.sceneToLocal(scene.x, scene.y);
		JPPathElement lastElement = null;

		int skippedIndex = -1;
		// while appending, only the anchor part is hit-tested
		boolean otherThanAnchor = isAppendMode() && host != getAnchorPart();
		// Appending with a host other than the anchor part tests nothing and yields (null, -1).
		if (!otherThanAnchor) {
			// While appending to the anchor part with no segment index set, one element of the
			// subpath at the segment offset is left out: its last element when enabled, its first
			// otherwise.
			if (isAppendMode() && host == getAnchorPart() && getSegmentIndex() == -1) {
				int scoreIndex = getSegmentOffset();
				Subpath score = host.getPathActions().get(scoreIndex);
				Integer relativeIndex = null;
				if (isEnabled()) {
					// get the last element of that action
					relativeIndex = score.getElements().size() - 1;
					skippedIndex = PathUtils.toGlobalIndex(host.getPathActions(), scoreIndex, relativeIndex);
				} else {
					// get the first element of that action
					relativeIndex = 0;
					skippedIndex = PathUtils.toGlobalIndex(host.getPathActions(), scoreIndex, relativeIndex);
				}
			}

			List<JPPathElement> temp = PathUtils.flattenElements(host.getPathActions());

			for (int i = 0; i < temp.size(); i++) {
				// A skipped element is not recorded as lastElement either, so with skippedIndex 2
				// the element at 3 is paired with the element at 1.
				if (i != skippedIndex) {
					// get the element in this position
					JPPathElement pathElement = temp.get(i);

					// do we have a prevElement on which to construct the mini-path?
					if (lastElement != null) {
						MovePathElement prevElement = null;

						if (pathElement instanceof ClosePathElement) {
							// a close element is treated as a line to the first element of its action
							int scoreIndex = PathUtils.subpathIndexOfElement(host.getPathActions(), i);
							int relativeIndex = 0;
							int elementIndex = PathUtils.toGlobalIndex(host.getPathActions(), scoreIndex,
								relativeIndex);
							// That new line, not the close element, also becomes lastElement for
							// the next pass.
							JPPathElement firstElement = temp.get(elementIndex);
							pathElement = new LinePathElement(new com.synezo.evc.model.Point(firstElement.getPoint().x,
								firstElement.getPoint().y));
						}

						// convert points, if possible
						if (lastElement instanceof MovePathElement
							|| lastElement instanceof LinePathElement
							|| lastElement instanceof CubicCurvePathElement) {
							prevElement = new MovePathElement(new com.synezo.evc.model.Point(
								lastElement.getPoint().x, lastElement.getPoint().y));
						}

						// Only a move, line or cubic predecessor supplies a start point; after any
						// other type the pair is untested but still becomes lastElement.
						if (prevElement != null) {
							List<JPPathElement> miniPathElements = Arrays.asList(new JPPathElement[] {
								prevElement, pathElement });

							Path miniPath = new Path(com.synezo.evc.gef.viewers.utils.PathUtils
								.toFxElements(miniPathElements, false));
							miniPath.setStrokeWidth(8 / zoomLevel);

							// check if the mouse location intersects the mini path; only the first
							// hit is needed
							if (miniPath.contains(location)) {
								// Indices past the skipped one shift down by one, e.g. a hit at
								// i=3 with skippedIndex 2 reports 2, counting as if the skipped
								// element were absent.
								if (skippedIndex != -1 && skippedIndex < i) {
									// the appending segment is one position before
									segmentIndex = i - 1;
								} else {
									segmentIndex = i;
								}

								// The projected point is the closest point on the cubic or line,
								// measured from the mini path's start point.
								if (pathElement instanceof CubicCurvePathElement) {
									com.synezo.evc.model.Point cursorPoint = new com.synezo.evc.model.Point(location.getX(),
										location.getY());
									CubicCurvePathElement currentCubic = (CubicCurvePathElement) pathElement;
									com.synezo.evc.model.Point fromPoint = com.synezo.evc.gef.viewers.utils.PathUtils
										.fromFxElements(miniPath.getElements()).get(0).getPoint();
									com.synezo.evc.model.Point nearestPoint = PathGeometry.closestPointOnCubic(cursorPoint,
										fromPoint, currentCubic);
									hit = new Point2D(nearestPoint.x, nearestPoint.y);
								} else if (pathElement instanceof LinePathElement) {
									com.synezo.evc.model.Point cursorPoint = new com.synezo.evc.model.Point(location.getX(),
										location.getY());
									LinePathElement currentLine = (LinePathElement) pathElement;
									com.synezo.evc.model.Point fromPoint = com.synezo.evc.gef.viewers.utils.PathUtils
										.fromFxElements(miniPath.getElements()).get(0).getPoint();
									com.synezo.evc.model.Point nearestPoint = PathGeometry.closestPointOnLine(cursorPoint,
										fromPoint, currentLine);
									hit = new Point2D(nearestPoint.x, nearestPoint.y);
								}
								break;
							}
						}
					}

					lastElement = pathElement;
				}
			}
		}

		Point hitPoint = null;
		if (hit != null) {
			hitPoint = new Point(hit.getX(), hit.getY());
		}

		return new Pair<>(hit, segmentIndex);
	}
}
