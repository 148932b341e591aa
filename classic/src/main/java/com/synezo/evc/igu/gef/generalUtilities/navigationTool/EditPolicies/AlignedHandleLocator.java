package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;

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
 * Locates handles relatively to the reference figure, following its rotation.
 *
 */
public class AlignedHandleLocator extends RelativeHandleLocator {
	
	/**
	 * The ratio to apply to the width of the reference bounds.
	 */
	private double xRatio;

	/**
	 * The ratio to apply to the height of the reference bounds.
	 */
	private double yRatio;

	/**
	 * Creates a new RelativeHandleLocator for the specified figure and alignment.
	 * 
	 * @param reference
	 *            the reference Figure
	 * @param alignment
	 *            the PositionConstant alignment
	 */
	public AlignedHandleLocator(IFigure reference, int alignment) {
		super(reference, alignment);
		
		// Same alignment-to-ratio mapping as RotatedHandleLocator, without any offsets.
		switch (alignment & (PositionConstants.NORTH | PositionConstants.SOUTH)) {
			case PositionConstants.NORTH:
				yRatio = 0;
				break;
			case PositionConstants.SOUTH:
				yRatio = 1;
				break;
			default:
				yRatio = 0.5; break;
		}
		switch (alignment & (PositionConstants.EAST | PositionConstants.WEST)) {
			case PositionConstants.WEST:
				xRatio = 0;
				break;
			case PositionConstants.EAST:
				xRatio = 1;
				break;
			default:
				xRatio = 0.5;
				break;
		}
		
	}
	
	/**
	 * Rotatable figures are measured on their unrotated bounds. This applies to both branches of
	 * relocate.
	 */
	protected Rectangle getReferenceBox() {
		if (getReferenceFigure() instanceof RotatableFigure) {
			return ((RotatableFigure) getReferenceFigure()).getUnrotatedBounds();
		}
		return super.getReferenceBox();
	}	
	
	public void relocate(IFigure target) {
		// Unrotated or non-rotatable figures fall through to the default placement.
		if (getReferenceFigure() instanceof RotatableFigure && ((RotatableFigure) getReferenceFigure()).isRotated()) {
			RotatableFigure rotatedFigure = (RotatableFigure) getReferenceFigure();
			
			Rectangle b = new PrecisionRectangle(getReferenceBox());
			getReferenceFigure().translateToAbsolute(b);
			target.translateToRelative(b);
			
			// Needed to rotate back the position of the handle
			EVCBounds bRotated = GefHelpers.toEVCBounds(b);
			
			// Example: a box at (10,20) sized 100x40 with SOUTH_EAST gives the point (110,60).
			// That point is then rotated by the negative angle about bRotated.
			b.x += b.width * xRatio;
			b.y += b.height * yRatio;
			
			// Rotate point
			EVCPoint rotatedViewPoint = RotationGeometry.rotatePoint(new EVCPoint(b.x, b.y), bRotated, -rotatedFigure.getAngle());
			
			// Centres the handle on the rotated point and sizes it to its preferred size.
			Dimension preferredSize = target.getPreferredSize();
			b.x = rotatedViewPoint.x - preferredSize.width/2;
			b.y = rotatedViewPoint.y - preferredSize.height/2;
			b.width = preferredSize.width;
			b.height = preferredSize.height;
			target.setBounds(b);
		} else {
			super.relocate(target);
		}
	}
}
