/*
 * Places a handle on the top edge of the reference figure, at the horizontal fraction given by a
 * TriangleFigure child's percentage, and turns it with the figure when rotated. For a
 * RotatableFigure the box is its unrotated bounds. The point is therefore found unrotated first
 * and then rotated about those bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;

import com.synezo.evc.igu.gef.form.TriangleFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.RelativeHandleLocator;

/**
 * Locates a handle along the top edge of the reference figure, offset by the
 * percentage of its triangle child.
 *
 * 
 */
public class PercentOffsetLocator extends RelativeHandleLocator {

	/**
	 * Creates a new PercentOffsetLocator for the specified figure.
	 * 
	 * @param reference
	 *            the reference Figure
	 */
	public PercentOffsetLocator(IFigure reference) {
		super(reference, PositionConstants.NORTH_WEST);
	}

	protected  Rectangle getReferenceBox() {
		if(getReferenceFigure() instanceof RotatableFigure)
			return ((RotatableFigure) getReferenceFigure()).getUnrotatedBounds();
		else
			return super.getReferenceBox();
	}	

	@Override
	public void relocate(IFigure target) {
		IFigure refFig = getReferenceFigure();
		TriangleFigure tri = null;
		
		// If several children are TriangleFigures, the loop keeps the last one; with none, the
		// handle stays at the top-left corner.
		for (Object o : getReferenceFigure().getChildren()) {
			if (o instanceof TriangleFigure) {
				tri = (TriangleFigure) o;
			}
		}

		// The box is shrunk by one pixel in width and height before it is moved into the target's
		// coordinates.
		Rectangle b = new PrecisionRectangle(getReferenceBox().getResized(-1,-1));
		refFig.translateToAbsolute(b);
		target.translateToRelative(b);

		EVCBounds unrotatedBounds = GefHelpers.toEVCBounds(b);
		
		Dimension oldSizeForHandle = target.getPreferredSize();

		if(tri != null) {
			Double percent = tri.getPercentage()/100.0;
			// Example: a width of 200 and a percentage of 25 give a correction of 50; the cast
			// truncates any fraction.
			int correction = (int) (b.width * percent);
			b.x += correction;	
		}
		
		// Transform for rotation
		if (getReferenceFigure() instanceof RotatableFigure) {
			
			if (((RotatableFigure) getReferenceFigure()).isRotated()) {
				RotatableFigure rotatedFigure = (RotatableFigure) getReferenceFigure();
				
				EVCPoint referencePoint = new EVCPoint(b.x, b.y);
				// Rotating by the negative angle about the unrotated box carries the point onto
				// the rotated figure.
				EVCPoint rotatedScaledPoint = RotationGeometry.rotatePoint(referencePoint, unrotatedBounds, -rotatedFigure.getAngle());
				
				b.x = rotatedScaledPoint.x;
				b.y = rotatedScaledPoint.y;
			}
			
		}
		
		// Put it in place
		b.x -= oldSizeForHandle.width/2;
		// Integer halves of the preferred size center the handle on the computed point.
		b.y -= oldSizeForHandle.height/2;
		b.setSize(oldSizeForHandle);
		
		target.setBounds(b);
	}
}
