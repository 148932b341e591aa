/*
 * Decides whether a scene point lies in an 18-unit band along the inside of the viewer's
 * InfiniteCanvas and, while it does, runs a repeating 50 ms timeline whose AutoexposeTickHandler
 * scrolls the canvas and accumulates the shift in pointX and pointY. checkAutoexpose is called for
 * each pointer move: it records the direction that the tick handler reads and starts the timeline,
 * or stops it when the point leaves the band. reset zeroes the point and stops the timeline.
 * Without a viewer whose canvas is an InfiniteCanvas, checkAutoexpose returns false and nothing
 * scrolls.
 */
package com.synezo.evc.gef.gestures;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.util.Duration;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Helper class for implementing the Autoscroll in Layouts drag operations.
 * Determines the Autoscroll vector (x and y properties) given the current point.
 */
public class ViewportAutoexposeHelper {

	public enum AutoexposeDirection {
		LEFT, RIGHT, UP, DOWN, UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT
	}

	private static final Insets DEFAULT_MARGIN = new Insets(18);

	private Insets margin = DEFAULT_MARGIN;

	protected IViewer viewer;
	private Timeline timeline;
	private static final int TICK_MILLIS = 50;
	private static final int SCROLL_STEP = 10;

	/**
	 * Written by checkAutoexpose before the timeline starts, and read by AutoexposeTickHandler on
	 * each tick.
	 */
	AutoexposeDirection direction;

	/**
	 * Accumulated scroll shift since the last reset; the tick handler updates it, and listeners
	 * registered through the getters see each change.
	 */
	SimpleIntegerProperty pointX = new SimpleIntegerProperty();
	SimpleIntegerProperty pointY = new SimpleIntegerProperty();

	public ViewportAutoexposeHelper() {
		pointX.set(0);
		pointY.set(0);
	}

	public void setViewer(IViewer viewer) {
		this.viewer = viewer;

	}

	protected InfiniteCanvas getInfiniteCanvas() {
		if (viewer == null) {
			return null;
		}
		Parent canvas = viewer.getCanvas();
		if (canvas instanceof InfiniteCanvas) {
			return (InfiniteCanvas) canvas;
		}
		return null;
	}

	public SimpleIntegerProperty getPointX() {
		return pointX;
	}

	public SimpleIntegerProperty getPointY() {
		return pointY;
	}

	private void startTimeline() {
		getTimeline().play();
	}

	private void stopTimeline() {
		getTimeline().stop();
	}

	private Timeline getTimeline() {
		if (timeline == null) {
			// The timeline is created once, on first use; play on a running timeline does not
			// restart it, so repeated checkAutoexpose calls keep a single timeline ticking.
			timeline = new Timeline(new KeyFrame(Duration.millis(TICK_MILLIS), new AutoexposeTickHandler(this)));
			timeline.setCycleCount(Animation.INDEFINITE);
		}
		return timeline;
	}

	/**
	 * @param point
	 *            in Scene coordinates.
	 * 
	 * @return whether the point lies in the autoexpose area
	 */
	public boolean checkAutoexpose(Point2D point) {
		InfiniteCanvas canvas = getInfiniteCanvas();
		if (canvas == null)
			return false;

		Bounds scene = canvas.localToScene(canvas.getBoundsInLocal());
		double half = 0.0;
		if (viewer instanceof LayoutViewer) {
			LayoutViewer layoutViewer = (LayoutViewer) viewer;
			// half is the LayoutViewer offset, applied only while its offset node exists and is
			// visible; it moves the top-left corner inward.
			if (layoutViewer.getOffsetNode() != null && layoutViewer.getOffsetNode().isVisible()) {
				half = layoutViewer.offsetProperty().get();
			}
		}
		// With scene x from 0 to 500 and half 20, outer spans 20..500 and inner spans 38..482,
		// leaving an 18-wide band on each side; the right and bottom edges stay at the canvas
		// edges because half is added to the corner and taken once from the size.
		Rectangle outerBounds = new Rectangle(scene.getMinX() + half, scene.getMinY() + half,
				scene.getWidth() - half, scene.getHeight() - half);
		Rectangle innerBounds = new Rectangle(scene.getMinX() + half + margin.getLeft(),
				scene.getMinY() + half + margin.getTop(),
				scene.getWidth() - half - margin.getRight() - margin.getLeft(),
				scene.getHeight() - margin.getBottom() - half - margin.getTop());

		Shape autoexposeArea = Shape.subtract(outerBounds, innerBounds);

		Point canvasPoint = FxStyleUtils.toPoint(point.getX(), point.getY(), canvas);
		Point2D localPoint = new Point2D(canvasPoint.x, canvasPoint.y);

		// The area is outer minus inner, so points inside inner and points beyond outer both stop
		// the timeline.
		if (autoexposeArea.contains(localPoint)) {
			direction = computeDirection(outerBounds, localPoint);
			startTimeline();
			return true;
		}

		stopTimeline();
		return false;
	}

	/*
	 * Calculates the distance from point d to the line between p0 and p1
	 */
	private double distanceToLine(Point2D d, Point2D p0, Point2D p1) {
		// Cross-product numerator over the length of p0-p1: for p0 (0,0), p1 (100,0) and d (30,7)
		// this gives 700 / 100 = 7; the line is unbounded, so the ends of the segment play no
		// part.
		double num = Math.abs((p1.getY() - p0.getY()) * d.getX() - (p1.getX() - p0.getX()) * d.getY()
				+ (p1.getX() * p0.getY() - p1.getY() * p0.getX()));
		double den = Math.sqrt((p1.getY() - p0.getY()) * (p1.getY() - p0.getY())
				+ (p1.getX() - p0.getX()) * (p1.getX() - p0.getX()));
		return num / den;
	}

	private AutoexposeDirection computeDirection(Rectangle rectangle, Point2D point) {
		Point2D p0 = new Point2D(rectangle.getX(), rectangle.getY());
		Point2D p1 = new Point2D(rectangle.getX() + rectangle.getWidth(), rectangle.getY());
		Point2D p2 = new Point2D(rectangle.getX() + rectangle.getWidth(),
				rectangle.getY() + rectangle.getHeight());
		Point2D p3 = new Point2D(rectangle.getX(), rectangle.getY() + rectangle.getHeight());
		// dn, de, ds and dw are the distances to the top, right, bottom and left edge lines.
		double dn = distanceToLine(point, p0, p1);
		double de = distanceToLine(point, p1, p2);
		double ds = distanceToLine(point, p3, p2);
		double dw = distanceToLine(point, p0, p3);

		// Thresholds come from DEFAULT_MARGIN and the top edge is tested first, so a point 10 from
		// the top and 5 from the left gives UP_LEFT, and one 40 from the top, 8 from the right and
		// 6 from the bottom gives DOWN_RIGHT; UP is returned when no distance is within the
		// margin.
		AutoexposeDirection dir = AutoexposeDirection.UP;
		// first check NW or NE
		if (dn <= DEFAULT_MARGIN.getTop()) {
			dir = AutoexposeDirection.UP;
			if (dw <= DEFAULT_MARGIN.getLeft()) {
				dir = AutoexposeDirection.UP_LEFT;
			} else if (de <= DEFAULT_MARGIN.getRight()) {
				dir = AutoexposeDirection.UP_RIGHT;
			}
		// then NE or SE
		} else if (de <= DEFAULT_MARGIN.getRight()) {
			dir = AutoexposeDirection.RIGHT;
			if (dn <= DEFAULT_MARGIN.getTop()) {
				dir = AutoexposeDirection.UP_RIGHT;
			} else if (ds <= DEFAULT_MARGIN.getBottom()) {
				dir = AutoexposeDirection.DOWN_RIGHT;
			}
		// then SE or SW
		} else if (ds <= DEFAULT_MARGIN.getBottom()) {
			dir = AutoexposeDirection.DOWN;
			if (de <= DEFAULT_MARGIN.getRight()) {
				dir = AutoexposeDirection.DOWN_RIGHT;
			} else if (dw <= DEFAULT_MARGIN.getLeft()) {
				dir = AutoexposeDirection.DOWN_LEFT;
			}
		// then SW or NW
		} else if (dw <= DEFAULT_MARGIN.getLeft()) {
			dir = AutoexposeDirection.LEFT;
			if (dn <= DEFAULT_MARGIN.getTop()) {
				dir = AutoexposeDirection.UP_LEFT;
			} else if (ds <= DEFAULT_MARGIN.getBottom()) {
				dir = AutoexposeDirection.DOWN_LEFT;
			}
		}
		
		return dir;
	}

	/**
	 * Resets the Autoscroll point and stops any ongoing timeline.
	 */
	public void reset() {
		// Zeroing the properties fires their listeners if they were non-zero, and makes the next
		// tick count as the first one again.
		pointX.setValue(0);
		pointY.setValue(0);
		stopTimeline();
	}

}
