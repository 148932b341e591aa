/*
 * Selection handle placed at one of eight compass positions on an anchorage geometry: a corner or
 * an edge midpoint. The visual is a small styled rectangle plus a transparent hit rectangle twice
 * its size. On each refresh both rectangles move to the chosen position, and the group turns with
 * the polygon when the geometry is a Polygon. Under the selection tools a solid handle shows a
 * resize arrow, picked from the handle direction plus the polygon rotation. The direction must be
 * set before refreshes or cursor queries use it.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.synezo.utils.Theme;

import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;

public class JPSelectionHandlePart extends GeometryAnchoredPart<Group> implements ViewerAdaptable, CursorProvider {

	/**
	 * Side length of the visible rectangle. The hit rectangle uses twice this, 12.
	 */
	public static final double handleSize = 6;
	public static final double handleArc = 6;

	public enum HandleDirections {
		NORTHWEST, NORTH, NORTHEAST, WEST, EAST, SOUTHWEST, SOUTH, SOUTHEAST;

		/**
		 * Each of the predicates below tests membership in a three-direction group, so a corner
		 * counts twice (NORTHEAST is both north and east). A null argument throws
		 * NullPointerException from equals.
		 */
		public static boolean isNorth(HandleDirections direction) {
			if (direction.equals(HandleDirections.NORTH) || direction.equals(HandleDirections.NORTHEAST) || direction.equals(HandleDirections.NORTHWEST)) {
				return true;
			}
			return false;
		}

		public static boolean isSouth(HandleDirections direction) {
			if (direction.equals(HandleDirections.SOUTH) || direction.equals(HandleDirections.SOUTHWEST) || direction.equals(HandleDirections.SOUTHEAST)) {
				return true;
			}
			return false;
		}

		public static boolean isEast(HandleDirections direction) {
			if (direction.equals(HandleDirections.EAST) || direction.equals(HandleDirections.NORTHEAST) || direction.equals(HandleDirections.SOUTHEAST)) {
				return true;
			}
			return false;
		}

		public static boolean isWest(HandleDirections direction) {
			if (direction.equals(HandleDirections.WEST) || direction.equals(HandleDirections.SOUTHWEST) || direction.equals(HandleDirections.NORTHWEST)) {
				return true;
			}
			return false;
		}

		/**
		 * True only for the four corners.
		 */
		public static boolean isDiagonal(HandleDirections direction) {
			if (direction.equals(HandleDirections.NORTHEAST) || direction.equals(HandleDirections.SOUTHEAST) || direction.equals(HandleDirections.SOUTHWEST) || direction.equals(HandleDirections.NORTHWEST)) {
				return true;
			}
			return false;
		}

	}


	/**
	 * Null until setDirection. With null, computeOffset matches no branch and places the handle
	 * like NORTHWEST, while getAngleOffset throws from its switch.
	 */
	private HandleDirections direction;

	/**
	 * doCreateVisual reads this once when the visual is built, to pick the style. computeOffset
	 * reads it on every refresh, to pick the base offset.
	 */
	private boolean solid = true;

	/**
	 * True when the handle was created under the direct selection tool.
	 */
	private boolean alternateSelection = false;

	/*
	 * Visual part objects
	 */

	private Rectangle handleRect;
	/**
	 * Larger transparent rectangle that widens the area that reacts to the mouse around the
	 * visible handle.
	 */
	private Rectangle hitRect;



	@Override
	protected Group doCreateVisual() {
		// create visual
		Group visual = new Group();



		Rectangle rect = new Rectangle(handleSize, handleSize);
		// Solid handles get a white fill and a 1 px stroke outside the 6x6 shape, so they appear 8
		// px wide. Other handles are filled and rounded, with the stroke kept inside the 6 px.
		if (solid) {
			rect.setFill(Color.WHITE);
			rect.setStrokeType(StrokeType.OUTSIDE);
		} else {
			rect.setFill(Theme.line);
			rect.setArcWidth(handleArc);
			rect.setArcHeight(handleArc);
			rect.setStrokeType(StrokeType.INSIDE);
		}
		rect.setStroke(Theme.line);
		rect.setStrokeWidth(1);


		handleRect = rect;



		// At 12x12, relocating it 3 px up and left of the 6x6 rectangle centers it, since (12 - 6)
		// / 2 = 3.
		hitRect = new Rectangle(handleSize*2, handleSize*2);
		hitRect.setFill(Color.TRANSPARENT);

		visual.getChildren().addAll(rect, hitRect);


		// With bounds picking off, the mouse hits only the two rectangles' shapes, not the group's
		// whole bounding box.
		visual.setPickOnBounds(false);

		// install focus handler
		installFocusHandler(visual);
		return visual;
	}

	public Rectangle getHandleRect() {
		return handleRect;
	}



	public Rectangle getHitRect() {
		return hitRect;
	}

	@Override
	protected void doRefreshVisual(Group visual) {
		// refresh only when anchored to geometry
		if (geometryProperty == null) {
			return;
		}

		IGeometry anchorageGeometry = geometryProperty.get();
		// For a polygon, pts[0] is the reference corner and the distances to pts[1] and pts[3]
		// serve as width and height, so at least four points are needed. The group is rotated by
		// the polygon's angle.
		if (anchorageGeometry instanceof Polygon) {
			Polygon polygon = (Polygon) anchorageGeometry;
			Point[] pts = polygon.getPoints();

			double angle = GeometryUtils.getRotationAngle(polygon);
			visual.setRotate(angle);

			Point anchorPoint = pts[0];

			Point offset = computeOffset(anchorPoint.getDistance(pts[1]), anchorPoint.getDistance(pts[3]));

			// The unrotated offset is turned with the polygon's angle, so the handle follows the
			// rotated edge rather than the axis-aligned box.
			Point o = GeometryUtils.rotatePointAround(offset, angle, -handleSize/2, -handleSize/2);
			getHandleRect().relocate(anchorPoint.x + o.x, anchorPoint.y + o.y);
			getHitRect().relocate(anchorPoint.x + o.x-3, anchorPoint.y + o.y-3);

		} else if (anchorageGeometry != null) {
			Point offset = computeOffset(anchorageGeometry.getBounds().getWidth(),
					anchorageGeometry.getBounds().getHeight());

			IGeometry selectionBox = anchorageGeometry.getBounds().translate(offset);
			getHandleRect().relocate(selectionBox.getBounds().getX(),
					selectionBox.getBounds().getY());
			getHitRect().relocate(selectionBox.getBounds().getX()-3,
					selectionBox.getBounds().getY()-3);
		}

	}

	/**
	 * Starts from half the handle size (one more pixel for solid handles, to cover the outside
	 * stroke), then adds half or all of w and h by direction. For a solid handle with w=100 and
	 * h=50: SOUTHEAST gives (96, 46), NORTH gives (46, -4), EAST gives (96, 21). West-side
	 * directions add nothing to x.
	 */
	private Point computeOffset(double w, double h) {
		double xOffset = solid ? -handleSize/2-1 : -handleSize/2;
		double yOffset = solid ? -handleSize/2-1 : -handleSize/2;

		if (direction == HandleDirections.NORTH || direction == HandleDirections.SOUTH) {
			xOffset += w / 2d;
		}
		if (direction == HandleDirections.EAST || direction == HandleDirections.NORTHEAST || direction == HandleDirections.SOUTHEAST ) {
			xOffset += w;
		}
		if (direction == HandleDirections.EAST || direction == HandleDirections.WEST) {
			yOffset += h / 2d;
		}
		if (direction == HandleDirections.SOUTH || direction == HandleDirections.SOUTHEAST || direction == HandleDirections.SOUTHWEST) {
			yOffset += h;
		}

		return new Point(xOffset, yOffset);
	}

	public HandleDirections getDirection() {
		return direction;
	}

	public void setDirection(HandleDirections direction) {
		this.direction = direction;
	}

	/*
	 * Angle in degrees of the handle's direction, measured clockwise from north.
	 */
	private double getAngleOffset() {
		// Multiples of 45 clockwise: NORTHEAST 45, EAST 90, SOUTHEAST 135, SOUTH 180, SOUTHWEST
		// 225, WEST 270, NORTHWEST 315.
		double degrees = 45d;

		switch (direction) {
			case NORTHWEST:
				return degrees * 7;
			case NORTH:
				return 0;
			case NORTHEAST:
				return degrees;
			case WEST:
				return degrees * 6;
			case EAST:
				return degrees * 2;
			case SOUTHWEST:
				return degrees * 5;
			case SOUTH:
				return degrees * 4;
			case SOUTHEAST:
				return degrees * 3;
			default:
				return 0;
		}
	}

	/**
	 * Sectors are 22.5 degrees either side of 0/180, 45/225, 90/270 and 135/315. Opposite
	 * directions therefore share an arrow.
	 */
	protected Cursor getResizeCursor() {
		final double precision = 22.5;

		// The geometry is cast to Polygon, so this works only for polygon anchorages.
		Polygon rect = (Polygon) geometryProperty.get().getTransformed(new AffineTransform().setToIdentity());
		// Adding 360 and taking the remainder again maps negative sums into [0, 360). For example,
		// an EAST handle (90) on a polygon rotated -60 gives 30, which falls in the NE_RESIZE
		// sector.
		double angle = ((GeometryUtils.getRotationAngle(rect) + getAngleOffset()) % 360d + 360d) % 360d;

		if (angle > 360d - precision || angle <= precision || (angle > 135d + precision && angle <= 180d + precision)) {
			// Vertical cursor around 0 and 180 degrees
			return Cursor.N_RESIZE;
		} else if (((angle > precision && angle <= 45d + precision) || ((angle > 180d + precision) && angle <= 360d - precision - 90d))){
			// NE_RESIZE cursor around 45 and 225 degrees
			return Cursor.NE_RESIZE;
		} else if (((angle > 45d + precision && angle <= 90d + precision) || ((angle > 225d + precision) && angle <= 360d - precision - 45d))) {
			// Horizontal cursor around 90 and 270 degrees
			return Cursor.H_RESIZE;
		} else {
			// SE cursor around 135 and 315 degrees
			return Cursor.SE_RESIZE;
		}

	}

	/**
	 * Must be set before the visual is created to change the style. It also shifts the offset on
	 * the next refresh.
	 */
	public void setSolid (boolean solid) {
		this.solid = solid;
	}

	public boolean isSolid() {
		return solid;
	}

	public void setAlternateSelection(boolean alternateSelection) {
		this.alternateSelection = alternateSelection;
	}

	@Override
	public Cursor getCursor(ToolType type) {
		// The resize arrow is shown only for solid handles under the selection or direct selection
		// tool. In every other case the tool's own cursor is returned.
		if (type.equals(ToolType.SELECTION_TOOL) || type.equals(ToolType.DIRECT_SELECTION_TOOL)) {
			if(isSolid()) {
				return getResizeCursor();
			}
		}
		return type.getCursor();
	}

	public void setVisualMouseTransparent(boolean isMouseTransparent) {
		getVisual().setMouseTransparent(isMouseTransparent);
	}
}
