/*
 * Places a resize handle at the third vertex of the anchored polygon and picks a resize cursor
 * from the polygon's rotation. doRefreshVisual reads the inherited boundsProvider and does nothing
 * until it is set, while computeCursor reads the inherited geometryProvider. Both convert the
 * geometry from scene into the parent's local coordinates first, so transforms along the way are
 * applied.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.utils.GeometryUtils;

import javafx.scene.Cursor;
import javafx.scene.Group;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;

public class PolygonResizeHandlePart extends ProviderHandlePart
{
	
	@Override
	protected void doRefreshVisual(Group visual)
	{
		if (boundsProvider == null)
			return;
		
		IGeometry geometry = boundsProvider.get();
		IGeometry h = NodeUtils.sceneToLocal(getVisual().getParent(), geometry);
		
		Point position = new Point(0, 0);
		
		// Compute local offset.
		Point offset = computeOffset(h);
		// Starting from (0,0), these steps leave position equal to the offset, so the handle's
		// top-left lands at the vertex minus 4.5 on each axis.
		Point negated = position.getScaled(-1);
		negated = offset.getTranslated(negated);
		position = new Point(position.x + negated.x, position.y + negated.y);
		
		getVisual().relocate(position.x, position.y);
		getHandle().setHighlighted(isEnabled());
	}
	private Point computeOffset(IGeometry geometry)
	{
		// A vertex at (100,40) gives (95.5,35.5); geometry that is not a polygon gives just
		// (-4.5,-4.5).
		double x = -4.5;
		double y = x;
		
		if (geometry instanceof org.eclipse.gef.geometry.planar.Polygon)
		{
			org.eclipse.gef.geometry.planar.Polygon polygon = (Polygon)geometry;
			Point p = polygon.getPoints()[2];
			x += p.x;
			y += p.y;
		}
		return new Point(x, y);
	}
	
	@Override
	protected Cursor computeCursor()
	{
		double angleTolerance = 22;
		IGeometry sh = geometryProvider.get();
		
		if (sh instanceof Polygon)
		{
			// Computed with local coordinates to take into account theirs transforms
			Polygon polygon = (Polygon)NodeUtils.sceneToLocal(getVisual().getParent(), sh);
			
			double rotateAngle = GeometryUtils.getRotationAngle(polygon);
			// Negative angles are moved into 0..360 so the bands below cover one turn; for example
			// 30 falls in (22,67] and gives SE_RESIZE, 100 falls in (67,112] and gives V_RESIZE,
			// and 350 gives H_RESIZE.
			if (rotateAngle<0)
				rotateAngle += 360;
			
			// Returning cursors with tolerance.
			if (rotateAngle > 360 - angleTolerance || rotateAngle <= angleTolerance || (rotateAngle > angleTolerance + 135 && rotateAngle <= angleTolerance + 180))
				return Cursor.H_RESIZE;
			else if ((rotateAngle > angleTolerance && rotateAngle <= angleTolerance + 45) || (rotateAngle > angleTolerance + 180 && rotateAngle <= 360 - angleTolerance - 90))
				return Cursor.SE_RESIZE;
			else if ((rotateAngle > angleTolerance + 45 && rotateAngle <= angleTolerance + 90) || (rotateAngle > angleTolerance + 225 && rotateAngle <= 360 - angleTolerance - 45))
				return Cursor.V_RESIZE;
			else
				return Cursor.NE_RESIZE;
		}
		return Cursor.H_RESIZE;	// If it's not a polygon, a simple cursor is returned.
	}
}
