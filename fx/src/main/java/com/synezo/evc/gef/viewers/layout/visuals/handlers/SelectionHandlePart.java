/*
 * Draws one selection handle for a side or corner of the anchored polygon, as a white bar or L
 * shape picked by the direction passed to setDirections. The direction must be set before the
 * visual is created, since it decides the shape and its rotation; geometryProvider must be set for
 * refresh, which otherwise does nothing. On refresh the handle takes the polygon's rotation and
 * moves to its side or corner. For the selection tool the cursor depends on where the handle sits
 * around the anchorages' center.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.IAnchoredHandle;
import com.synezo.utils.Theme;

import java.util.ArrayList;

import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;

public class SelectionHandlePart extends AnchoredHandlePart<Group> implements CursorProvider, IAnchoredHandle
{

	/**
	 * Length of a handle arm; the drawn shape spans handleSize - 1, which is 13 pixels.
	 */
	private static final double handleSize = 14;
	/**
	 * Width of the bar, or of each arm of the corner L.
	 */
	private static final double handleThickness = 6;
	
	private JPSelectionHandlePart.HandleDirections directions;
	private Provider<? extends IGeometry> geometryProvider;
	
	
	@Override
	protected Group doCreateVisual() {
		Group visual = new Group();

		Polygon polygon;
		// Diagonal directions get the corner L, all others the straight bar.
		if (JPSelectionHandlePart.HandleDirections.isDiagonal(directions)) // Corner style
			polygon = createCornerPolygon();
		else
			polygon = createEdgePolygon(); // Side style

		polygon.setFill(Color.WHITE);
		polygon.setStroke(Theme.line);
		polygon.setStrokeWidth(1);
		polygon.setStrokeType(StrokeType.INSIDE);

		visual.getChildren().addAll(polygon);
		// Picking on bounds makes the whole box of the group react to the mouse, including the
		// empty area inside the L.
		visual.setPickOnBounds(true);

		installFocusHandler(visual);

		return visual;
	}

	private Polygon createEdgePolygon() {
		Polygon polygon = new Polygon();

		// A bar 13 wide and 6 tall, closed by repeating (0,0); east and west handles are turned 90
		// degrees so they stand upright.
		polygon.getPoints().addAll(0d, 0d, 0 + handleSize - 1, 0d, 0 + handleSize - 1, 0 + handleThickness, 0d,
				0 + handleThickness, 0d, 0d);

		if (directions == JPSelectionHandlePart.HandleDirections.EAST || directions == JPSelectionHandlePart.HandleDirections.WEST)
			polygon.setRotate(90);

		return polygon;
	}

	private Polygon createCornerPolygon() {
		Polygon polygon = new Polygon();

		// L shape with 13-pixel arms 6 thick along the top and left edges, which fits the
		// north-west corner unrotated; the other corners turn it by 90, 180 or -90 degrees around
		// its center.
		polygon.getPoints().addAll(0d, 0d, 0 + handleSize - 1, 0d, 0 + handleSize - 1, 0 + handleThickness,
				0 + handleThickness, 0 + handleThickness, 0 + handleThickness, 0 + handleSize - 1, 0d, 0 + handleSize - 1,
				0d, 0d);

		if (directions == JPSelectionHandlePart.HandleDirections.NORTHEAST)
			polygon.setRotate(90);
		else if (directions == JPSelectionHandlePart.HandleDirections.SOUTHEAST)
			polygon.setRotate(180);
		else if (directions == JPSelectionHandlePart.HandleDirections.SOUTHWEST)
			polygon.setRotate(-90);

		return polygon;
	}
	
	
	@Override
	protected void doRefreshVisual(Group visual) {
		if (geometryProvider == null)
			return;
		IGeometry sh = geometryProvider.get();

		// Only polygon geometry moves the handle; anything else leaves it where it is.
		if(sh instanceof org.eclipse.gef.geometry.planar.Polygon){
			// Computed with local coordinates to take into account theirs transforms
			org.eclipse.gef.geometry.planar.Polygon polygon = (org.eclipse.gef.geometry.planar.Polygon)NodeUtils.sceneToLocal(getVisual().getParent(), sh);
			Point[] points = polygon.getPoints();

			double angle = GeometryUtils.getRotationAngle(polygon);
			// Fix angle
			visual.setRotate(angle);

			Point point0 = points[0];
			// Side lengths run from vertex 0 to vertices 1 and 3, so the polygon is read as a
			// rectangle starting at vertex 0.
			double width = point0.getDistance( points[1]);
			double height = point0.getDistance( points[3]);

			// (-7,-7) steps back half of handleSize on each axis; side handles use -3, half of
			// handleThickness, on their thin axis.
			Point position = new Point(-7, -7);
			
			// Compute local offset.
			if (directions == JPSelectionHandlePart.HandleDirections.NORTH || directions == JPSelectionHandlePart.HandleDirections.SOUTH)
				position.y = -3;
			if (directions == JPSelectionHandlePart.HandleDirections.EAST || directions == JPSelectionHandlePart.HandleDirections.WEST)
				position.x = -3;
			// The offset along the unrotated sides is rotated by the polygon's angle, using
			// position, and then added to vertex 0.
			Point rotatedOffset = GeometryUtils.rotatePointAround(computeOffset(width, height), angle, position.x, position.y);

			double x = point0.x + rotatedOffset.x;
			double y = point0.y + rotatedOffset.y;

			getVisual().relocate(x, y);
		}
	}
	
	/**
	 * For width 100 and height 60, NORTH or SOUTH gives x = 50 - 7 = 43; where isEast holds, x
	 * gains 100 - 7 = 93 for a side handle or 100 - 14 = 86 for a corner; y is found the same way
	 * from height and isSouth.
	 */
	private Point computeOffset(double width, double height) {
		double x = 0;
		double y = 0;
		if (directions == JPSelectionHandlePart.HandleDirections.NORTH || directions == JPSelectionHandlePart.HandleDirections.SOUTH)
			x += width / 2.0 - handleSize / 2;
		if (JPSelectionHandlePart.HandleDirections.isEast(directions)) {
			x += width - (handleSize / (JPSelectionHandlePart.HandleDirections.isDiagonal(directions) ? 1.0 : 2));
		}
		if (directions == JPSelectionHandlePart.HandleDirections.EAST || directions == JPSelectionHandlePart.HandleDirections.WEST)
			y += height / 2 - handleSize / 2;
		if (JPSelectionHandlePart.HandleDirections.isSouth(directions)) {
			y += height - (handleSize / (JPSelectionHandlePart.HandleDirections.isDiagonal(directions) ? 1.0 : 2));
		}
		return new Point(x, y);
	}
	
	/**
	 * @return the directions
	 */
	public JPSelectionHandlePart.HandleDirections getDirections() {
		return directions;
	}
	public void setDirections(JPSelectionHandlePart.HandleDirections directions)
	{
		this.directions = directions;
	}
	public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider)
	{
		this.geometryProvider = geometryProvider;
	}
	
	private Cursor computeRotationCursor()
	{
		double angleTolerance = 22;
		// The anchorage parts are passed to getUnionBounds, and the center of their combined
		// bounds is used as the pivot.
		ArrayList list = new ArrayList(getAnchoragesUnmodifiable().keys());
		Point p = GeometryUtils.getUnionBounds(list).getBounds().getCenter();
		
		Point localCenter = NodeUtils.sceneToLocal(getVisual().getParent(), p);
		
		IGeometry sceneGeom = NodeUtils.localToScene(getVisual(), FX2Geometry.toRectangle((getVisual().getLayoutBounds())));	
		// The handle's own center in the same parent-local space, found by taking its layout
		// bounds to the scene and back.
		Point visualCenterLocal = NodeUtils.sceneToLocal(getVisual().getParent(), sceneGeom).getBounds().getCenter();
		
		Point direction = visualCenterLocal.getTranslated(-localCenter.x, -localCenter.y);
		
		double rotateAngle = GeometryUtils.getSignedAngle(new Point(0,-1), direction);
		// Angle of the pivot-to-handle vector, measured from straight up and moved into 0..360;
		// for example 10 gives N_RESIZE, 40 gives NE_RESIZE and 90 falls in (67,112] and gives
		// H_RESIZE.
		if (rotateAngle<0)
			rotateAngle += 360;
		
		// Returning cursors with tolerance.
		if (rotateAngle > 360 - angleTolerance || rotateAngle <= angleTolerance || (rotateAngle > angleTolerance + 135 && rotateAngle <= angleTolerance + 180))
			return Cursor.N_RESIZE;
		else if ((rotateAngle > angleTolerance && rotateAngle <= angleTolerance + 45) || (rotateAngle > angleTolerance + 180 && rotateAngle <= 360 - angleTolerance - 90))
			return Cursor.NE_RESIZE;
		else if ((rotateAngle > angleTolerance + 45 && rotateAngle <= angleTolerance + 90) || (rotateAngle > angleTolerance + 225 && rotateAngle <= 360 - angleTolerance - 45))
			return Cursor.H_RESIZE;
		else
			return Cursor.SE_RESIZE;
	}
	@Override
	public Cursor getCursor(ToolType type)
	{
		// Only SELECTION_TOOL gets the position-based cursor; DIRECT_SELECTION_TOOL and every
		// other tool use their own.
		if (type.equals(ToolType.SELECTION_TOOL))		// If it's rotate tool.
			return computeRotationCursor();
		else 
			return type.getCursor();
	}
}
