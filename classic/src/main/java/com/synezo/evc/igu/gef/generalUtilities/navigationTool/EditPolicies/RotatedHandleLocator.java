/*
 * Places a handle on the reference box at the fraction set by the alignment, shifts it by an
 * amount derived from the handle's width and height, and turns the result with a RotatableFigure's
 * angle. The constructor fixes the ratios and offset signs once. Only a RotatableFigure reference
 * paired with a RotatableSquareHandle target takes the rotating path. Any other pair uses the base
 * placement and then applies the same shift to the target's current bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.RelativeHandleLocator;

/**
 * Locates handles relatively to the reference figure, optionally moved outside of its bounds.
 *
 */
public class RotatedHandleLocator extends RelativeHandleLocator {
	
	/**
	 * The ratio to apply to the width of the reference bounds.
	 */
	private double xRatio;

	/**
	 * The ratio to apply to the height of the reference bounds.
	 */
	private double yRatio;

	private boolean outward;
	/**
	 * The offset signs stay 0 unless the constructor sets them, which leaves the handle unshifted
	 * on that axis.
	 */
	private int yOffsetSign = 0;
	private int xOffsetSign = 0;
	
	/**
	 * Creates a new RelativeHandleLocator for the specified figure and alignment.
	 * 
	 * @param reference
	 *            the reference Figure
	 * @param alignment
	 *            the PositionConstant alignment
	 */
	public RotatedHandleLocator(IFigure reference, int alignment, boolean outward) {
		super(reference, alignment);
		
		this.outward = outward;
		
		// North gives yOffsetSign +1 and south gives -1, but only when outward is false. West
		// gives xOffsetSign +1 and east gives -1, but only when outward is true.
		switch (alignment & (PositionConstants.NORTH | PositionConstants.SOUTH)) {
			case PositionConstants.NORTH:
				yRatio = 0;
				if (!outward)
					yOffsetSign = 1;
				break;
			case PositionConstants.SOUTH:
				yRatio = 1;
				if (!outward)
					yOffsetSign = -1;
				break;
			default:
				yRatio = 0.5; break;
		}
		switch (alignment & (PositionConstants.EAST | PositionConstants.WEST)) {
			case PositionConstants.WEST:
				xRatio = 0;
				if (outward)
					xOffsetSign = 1;
				break;
			case PositionConstants.EAST:
				if (outward)
					xOffsetSign = -1;
				xRatio = 1;
				break;
			default:
				xRatio = 0.5;
				break;
		}
		
	}
	
	protected Rectangle getReferenceBox() {
		if (getReferenceFigure() instanceof RotatableFigure) {
			return ((RotatableFigure) getReferenceFigure()).getUnrotatedBounds();
		}
		return super.getReferenceBox();
	}	
	
	public void relocate(IFigure target) {
		if (getReferenceFigure() instanceof RotatableFigure && target instanceof RotatableSquareHandle) {
			RotatableFigure rotatedFigure = (RotatableFigure) getReferenceFigure();
			
			Dimension oldSizeForHandle = target.getPreferredSize();
			Dimension newSize = ((RotatableSquareHandle) target).handleSize;
			Rectangle b = new PrecisionRectangle(getReferenceBox());
			getReferenceFigure().translateToAbsolute(b);
			target.translateToRelative(b);
			// The box is grown by one pixel after translation and captured in bRotated before the
			// anchor moves, so the rotation is about this whole box.
			b.resize(1, 1);
			
			// Needed to rotate back the position of the handle
			EVCBounds bRotated = GefHelpers.toEVCBounds(b);
			
			b.x += b.width * xRatio;
			b.y += b.height * yRatio;
			b.width = oldSizeForHandle.width;
			b.height = oldSizeForHandle.height;
			// Example: a 20 by 8 handle shifts x by 6 + 8 - 2 = 12 times xOffsetSign, and y by (8
			// - 20) / 2 = -6 times yOffsetSign.
			b.x += xOffsetSign * ((newSize.width - newSize.height)/2 + newSize.height - 2);
			b.y += yOffsetSign * (newSize.height - newSize.width)/2;
			b.x -= newSize.width/2;
			b.y -= newSize.height/2;
			
			// Rotate point
			EVCPoint bRotatedCentered = new EVCPoint(b.x + newSize.width/2, b.y + newSize.height/2);
			EVCPoint rotatedViewPoint = RotationGeometry.rotatePoint(bRotatedCentered, bRotated, -rotatedFigure.getAngle());
			b.x = rotatedViewPoint.x - newSize.width/2;
			b.y = rotatedViewPoint.y - newSize.height/2;
			target.setBounds(b);
		} else {
			super.relocate(target);
			Point offset = target.getBounds().getLocation().getCopy();
			// Same shift as above, but computed from the size the base locator just gave the
			// target.
			offset.x += xOffsetSign * ((target.getBounds().width - target.getBounds().height)/2 + target.getBounds().height - 2);
			offset.y += yOffsetSign * (target.getBounds().height - target.getBounds().width)/2;
			target.setLocation(offset);
		}
	}
}
