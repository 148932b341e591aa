/*
 * Invisible rotation handle placed just outside one corner or edge of the anchorage geometry, as
 * chosen by a JPSelectionHandlePart direction. Its visual is a transparent 10x10 square. Under the
 * selection tools its cursor is one of eight rotate images, chosen from the angle between straight
 * up and the line from the geometry's center to the handle's center. The images load when the
 * class loads. The cursors built from them are created on the first lookup and shared by all
 * instances.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.viewers.layout.parts.GeometryAnchoredPart;
import com.sun.javafx.util.Utils;

import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;

public class RotateHandlePart extends GeometryAnchoredPart<Group> implements ViewerAdaptable, CursorProvider {

	private static final Image topLeftImage = GefContext.getInstance().getImageByKey("cursors/Cur_rotate_top_left"
			+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image topRightImage = GefContext.getInstance().getImageByKey("cursors/Cur_rotate_top_right"
			+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image bottomLeftImage = GefContext.getInstance().getImageByKey(
			"cursors/Cur_rotate_bottom_left"
					+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image bottomRightImage = GefContext.getInstance().getImageByKey(
			"cursors/Cur_rotate_bottom_right"
					+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image topImage = GefContext.getInstance().getImageByKey("cursors/Cur_rotate_top"
			+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image rightImage = GefContext.getInstance().getImageByKey("cursors/Cur_rotate_right"
			+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image bottomImage = GefContext.getInstance().getImageByKey("cursors/Cur_rotate_bottom"
			+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");
	private static final Image leftImage = GefContext.getInstance().getImageByKey("cursors/Cur_rotate_left"
			+ (Utils.isMac() ? "@2x" : "_win@2x") + ".png");

	protected static final double handleSize = 10;
	/**
	 * Half the handle size, 5, used both to center the square and to push it outside the geometry.
	 */
	protected static final double offset = handleSize/2;
	/**
	 * Eight cursors ordered clockwise from top in 45-degree steps. Null until initCursors runs and
	 * shared by every instance.
	 */
	private static Cursor[] rotateCursors;


	/**
	 * Must be set before a refresh, because the direction predicates throw on null.
	 */
	private JPSelectionHandlePart.HandleDirections direction;

	@Override
	protected Group doCreateVisual() {
		// create visual
		Group visual = new Group();

		// Transparent with no stroke, so nothing is drawn, but with bounds picking on, the whole
		// square still catches the mouse.
		Rectangle rect = new Rectangle(handleSize, handleSize);
		rect.setFill(Color.TRANSPARENT);
		rect.setStrokeWidth(0);

		visual.getChildren().addAll(rect);

		visual.setPickOnBounds(true);

		// install focus handler
		installFocusHandler(visual);
		return visual;
	}

	@Override
	protected void doRefreshVisual(Group visual) {
		// refresh only when anchored to geometry
		if (geometryProperty == null) {
			return;
		}

		IGeometry anchorageGeometry = geometryProperty.get();
		// Same polygon handling as JPSelectionHandlePart: pts[0] is the corner, and the distances
		// to pts[1] and pts[3] give width and height. Here the whole group is moved instead of a
		// child rectangle.
		if (anchorageGeometry instanceof Polygon) {
			Polygon polygon = (Polygon) anchorageGeometry;
			Point[] pts = polygon.getPoints();

			double angle = GeometryUtils.getRotationAngle(polygon);
			visual.setRotate(angle);

			Point anchorPoint = pts[0];

			Point offset = computeOffset(anchorPoint.getDistance(pts[1]), anchorPoint.getDistance(pts[3]));
			Point o = GeometryUtils.rotatePointAround(offset, angle, -handleSize/2, -handleSize/2);

			getVisual().relocate(anchorPoint.x + o.x, anchorPoint.y + o.y);


		} else if (anchorageGeometry != null) {
			Point offset = computeOffset(anchorageGeometry.getBounds().getWidth(),
					anchorageGeometry.getBounds().getHeight());

			IGeometry selectionBox = anchorageGeometry.getBounds().translate(offset);
			getVisual().relocate(selectionBox.getBounds().getX(),
					selectionBox.getBounds().getY());
		}

	}

	/**
	 * Starts at -5 and adds the full w or h plus 5 for east or south, then pushes a further 5
	 * outward (or -10 on the west or north side). With w=100 and h=50: NORTHWEST gives (-15, -15),
	 * SOUTHEAST gives (105, 55), NORTHEAST gives (105, -15).
	 */
	private Point computeOffset(double w, double h) {
		double xOffset = -offset;
		double yOffset = -offset;

		if (JPSelectionHandlePart.HandleDirections.isEast(direction)) {
			xOffset += w + offset;
		}
		if (JPSelectionHandlePart.HandleDirections.isSouth(direction)) {
			yOffset += h + offset;
		}

		Point p = new Point(offset, offset);
		if (JPSelectionHandlePart.HandleDirections.isWest(direction)) {
			p.x *= -1;
			p.x -= offset;
		}
		if (JPSelectionHandlePart.HandleDirections.isNorth(direction)) {
			p.y *= -1;
			p.y -= offset;
		}

		Point res = new Point(xOffset, yOffset);
		res.translate(p);
		return res;
	}

	public JPSelectionHandlePart.HandleDirections getDirection() {
		return direction;
	}

	public void setDirection(JPSelectionHandlePart.HandleDirections direction) {
		this.direction = direction;
	}

	/**
	 * The thresholds are 22, 67, 112, and so on up to 337. The first one the angle is below picks
	 * the index, and angles of 337 or more, or negative ones, stay at index 0. For example, 100 is
	 * below 112, which gives index 2, the right cursor.
	 */
	public static Cursor getCursorForAngle(double angle) {
		if (rotateCursors == null) {
			initCursors();
		}
		Cursor cursor = rotateCursors[0];
		double rotation = 22;
		for (int i = 0; i < 8; i++) {
			if (angle < rotation) {
				cursor = rotateCursors[i];
				break;
			} else {
				rotation = rotation + 45;
			}
		}

		return cursor;
	}

	/**
	 * With no geometry, the top cursor is returned.
	 */
	private Cursor getCurrentCursor() {
		if (geometryProperty == null || geometryProperty.get() == null) {
			return getCursorForAngle(0);
		}
		IGeometry geometry = geometryProperty.get();
		Point pos = geometry.getBounds().getCenter();

		// The handle's layout bounds are taken to the scene and back through
		// getSceneToLocalTransform, so their center can be compared with the geometry's center.
		Point handlePos = NodeUtils.localToScene(getVisual(),
				FX2Geometry.toRectangle(getVisual().getLayoutBounds())).getTransformed(getSceneToLocalTransform())
				.getBounds().getCenter();
		handlePos.translate(-pos.x, -pos.y);
		double angle = GeometryUtils.getSignedAngle(new Point(0, -1), handlePos);
		// Negative signed angles are shifted into [0, 360). For example, -45 becomes 315, which is
		// below 337 and picks index 7, the top-left cursor.
		if (angle < 0) {
			angle = 360 + angle;
		}

		return getCursorForAngle(angle);
	}

	@Override
	public Cursor getCursor(ToolType type) {
		// The rotate cursor is shown only under the selection and direct selection tools.
		if (type.equals(ToolType.SELECTION_TOOL) || type.equals(ToolType.DIRECT_SELECTION_TOOL)) {
			return getCurrentCursor();
		}

		return type.getCursor();
	}

	/**
	 * Every cursor uses (16, 16) as its hotspot. The array order matches the clockwise indexing
	 * that getCursorForAngle relies on.
	 */
	private static void initCursors() {
		rotateCursors = new ImageCursor[8];
		rotateCursors[0] = new ImageCursor(topImage, 16d, 16d);
		rotateCursors[1] = new ImageCursor(topRightImage, 16d, 16d);
		rotateCursors[2] = new ImageCursor(rightImage, 16d, 16d);
		rotateCursors[3] = new ImageCursor(bottomRightImage, 16d, 16d);
		rotateCursors[4] = new ImageCursor(bottomImage, 16d, 16d);
		rotateCursors[5] = new ImageCursor(bottomLeftImage, 16d, 16d);
		rotateCursors[6] = new ImageCursor(leftImage, 16d, 16d);
		rotateCursors[7] = new ImageCursor(topLeftImage, 16d, 16d);
	}
}
