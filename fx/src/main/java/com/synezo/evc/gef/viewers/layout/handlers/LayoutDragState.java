package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.util.Pair;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.QuadCurveTo;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Drag session whose snap points are the end points of a connection's path elements, in scene
 * coordinates.
 */
public class LayoutDragState extends DragSession {

	/**
	 * Snap distance returned by getSnapMargin.
	 */
	protected static final double TOLERANCE = 2;

	public LayoutDragState(ConnectionPart part, int toRemove) {
		geometryProvider = null;
		enabled = true;
		activeGuides = new Pair<>(null, null);
		guideAnchors = new Pair<>(null, null);
		// Starts active with no hit target and empty pairs; the snap points come from
		// initFromPart.
		initFromPart(part, toRemove);
	}


	/**
	 * Gets points to snap to from a part. In this case,
	 * points will be created from the part's path elements
	 *
	 * @param part the part for which to calculate the drag state
	 * @param toRemove index of the path element to skip, or -1; ignored if out of range
	 */
	public void initFromPart(ConnectionPart part, int toRemove) {
		initFromPart(part, toRemove, true);
	}

	public void initFromPart(ConnectionPart part, int toRemove, boolean checkBounds) {
		targets = new ArrayList<>();
		gridTargets = new ArrayList<>();
		enabled = true;
		anchorNode = null;

		selectedParts = new ArrayList<>();
		// Path coordinates are relative to the inner pane, so its layout offset is added before
		// converting to scene coordinates.
		Point offset = new Point(part.getVisual().getInnerPane().getLayoutX(), part.getVisual().getInnerPane().getLayoutY());
		List<PathElement> elements = new ArrayList<>(part.getVisual().getPath().getElements());

		// toRemove must be -1 or at least 0; values at or past the end are ignored, but other
		// negatives throw.
		if (toRemove != -1 && toRemove < elements.size()) {
			elements.remove(toRemove);
		}

		Rectangle sceneBounds = null;
		if (part.getViewer() != null) {
			Parent root = part.getViewer().getCanvas();
			sceneBounds = NodeUtils.localToScene(root, FX2Geometry.toRectangle(root.getBoundsInLocal())).getBounds();
		}

		for (Point pathPoint : toPoints(elements)) {
			pathPoint = pathPoint.translate(offset);
			pathPoint = NodeUtils.localToScene(part.getVisual(), pathPoint);

			SnapTarget p = new SnapTarget(new Rectangle(pathPoint.x, pathPoint.y, 0, 0), false);
			// With checkBounds, points outside the canvas's scene bounds are dropped; without a
			// viewer all points are kept.
			if (!checkBounds || sceneBounds == null || sceneBounds.contains(pathPoint)) {

				targets.add(p);
			}
		}

		// Recomputed once all snap points are known.
		updateGeometrySnap(true);
	}

	/**
	 * @return {@code false} when the multiselection modifier is down: meta or shift on Mac, control or shift on Windows
	 */
	public static boolean isMultiSelectEvent(MouseEvent e) {
		return ((!e.isMetaDown() && !e.isShiftDown()) || !Utils.isMac()) && ((!e.isControlDown() && !e.isShiftDown()) || !Utils.isWindows());
	}

	public static List<Point> toPoints(List<PathElement> elements) {
		List<Point> points = new ArrayList<>();

		for (PathElement element : elements) {
			Point point = toPoint(element);
			if (point != null) {
				points.add(point);
			}
		}

		return points;
	}

	/**
	 * Only an element's end point is used; control points are ignored, and other element types
	 * such as ClosePath give null and are skipped.
	 */
	public static Point toPoint(PathElement element) {
		if (element instanceof MoveTo) {
			return new Point(((MoveTo) element).getX(), ((MoveTo) element).getY());
		} else if (element instanceof LineTo) {
			return new Point(((LineTo) element).getX(), ((LineTo) element).getY());
		} else if (element instanceof CubicCurveTo) {
			return new Point(((CubicCurveTo) element).getX(), ((CubicCurveTo) element).getY());
		} else if (element instanceof QuadCurveTo) {
			return new Point(((QuadCurveTo) element).getX(), ((QuadCurveTo) element).getY());
		} else if (element instanceof ArcTo) {

			return new Point(((ArcTo) element).getX(), ((ArcTo) element).getY());
		}
		return null;
	}

	/**
	 * Tolerance for snap.
	 */
	@Override
	public double getSnapMargin() {
		return TOLERANCE;
	}
}
