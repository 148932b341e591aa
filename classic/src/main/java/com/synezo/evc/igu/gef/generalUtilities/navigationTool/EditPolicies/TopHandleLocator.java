/*
 * Centers a handle 23 units above the top middle of the reference figure. For a rotated
 * RotatableFigure, both the top point and the 23-unit gap turn with the figure's angle.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.handles.RelativeHandleLocator;

/**
 * A locator that centers the handle a fixed distance above the top of the
 * reference {@link IFigure}, following the reference's rotation.
 * 
 */
public class TopHandleLocator extends RelativeHandleLocator {

	/**
	 * Creates a {@link TopHandleLocator} that uses the specified
	 * {@link IFigure} as reference.
	 * 
	 * @param reference
	 *            The reference {@link IFigure} the handle is attached to
	 */
	public TopHandleLocator(IFigure reference) {
		super(reference, PositionConstants.NONE);
	}

	@Override
	public void relocate(IFigure target) {
		// NONE alignment makes the base locator center the handle on the reference. This call runs
		// first so that the target has bounds whose size the later lines read.
		super.relocate(target);
		
		if (getReferenceFigure() instanceof RotatableFigure && 
				((RotatableFigure) getReferenceFigure()).isRotated()) {
			RotatableFigure reference = (RotatableFigure) getReferenceFigure();
			
			// The top middle of the unrotated bounds is rotated about those same bounds by the
			// negative angle, in the reference's own coordinates, and only then translated to
			// absolute.
			Point location = reference.getUnrotatedBounds().getTop().getCopy();
			
			EVCBounds unrotatedReferenceBounds = GefHelpers.toEVCBounds(reference.getUnrotatedBounds().getCopy());
			EVCPoint topLeftPoint = GefHelpers.toEVCPoint(location); 
			EVCPoint rotatedUnscaledPosition = RotationGeometry.rotatePoint(topLeftPoint, 
					unrotatedReferenceBounds, -reference.getAngle());
			location = GefHelpers.toDrawPoint(rotatedUnscaledPosition);
			getReferenceFigure().translateToAbsolute(location);
			
			target.translateToRelative(location);
			location.x -= target.getBounds().width / 2;
			location.y -= target.getBounds().height / 2;
			int ownRotationOffset = 23;
			// The gap vector (0, 23) is turned by the same angle about the origin and subtracted,
			// so the handle moves away from the rotated top edge rather than straight up.
			EVCPoint ownRotationPoint = RotationGeometry.rotatePointAround(new EVCPoint(0, ownRotationOffset), new EVCPoint(0, 0), -reference.getAngle());
			Point ownRotationDrawPoint = GefHelpers.toDrawPoint(ownRotationPoint);
			location.x -= ownRotationDrawPoint.x;
			location.y -= ownRotationDrawPoint.y;
			target.setLocation(location);
			// The size is reset to the preferred size after placing; the centering above used the
			// size left by the base locator.
			target.setSize(target.getPreferredSize());
			
		} else {
			Point location = getReferenceBox().getTop().getCopy();
			getReferenceFigure().translateToAbsolute(location);
			target.translateToRelative(location);
			
			location.x -= target.getBounds().width / 2;
			// The 23 is subtracted after translation, so the gap is measured in the target's
			// coordinates and is not scaled with the reference.
			location.y -= 23 + target.getBounds().height / 2;
			
			target.setLocation(location);
		}
		
	}

}
