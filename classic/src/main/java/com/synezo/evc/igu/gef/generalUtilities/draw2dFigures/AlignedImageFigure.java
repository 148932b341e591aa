/*
 * Paints the current image inside the client area at a spot chosen from the alignment flags, then
 * washes the whole figure gray while it is marked inactive. setImage stores the image's pixel size
 * and setAlignment keeps a local copy of the flags, so paintFigure can place the image from those
 * two fields. setActive triggers a repaint, so toggling the gray wash shows at once.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class AlignedImageFigure extends ImageFigure {
	
	/**
	 * Pixel size of the current image. It is zero by zero when no image is set.
	 */
	private Dimension imageSize = new Dimension();	
	private int alignment;
	
	/**
	 * @see org.eclipse.draw2d.ImageFigure#paintFigure(org.eclipse.draw2d.Graphics)
	 */	
	protected void paintFigure(Graphics graphics) {
		if (getImage() == null)
			return;
		
		/* Compute position */
		Rectangle area = getClientArea();
		int xLocation, yLocation;
		// The vertical bits pick the row: NORTH pins the image to the top, SOUTH to the bottom,
		// and anything else centers it. Example: area y=10, height 50 and an image 20 high gives
		// 10 + (50 - 20) / 2 = 25.
		switch (alignment & PositionConstants.NORTH_SOUTH) {
			case PositionConstants.NORTH:
				yLocation = area.y;
				break;
			case PositionConstants.SOUTH:
				yLocation = area.y + area.height - imageSize.height;
				break;
			default:
				yLocation = area.y + (area.height - imageSize.height) / 2;
		}
		// The horizontal bits follow the same rule, so with no alignment bits set the image is
		// centered on both axes.
		switch (alignment & PositionConstants.EAST_WEST) {
			case PositionConstants.WEST:
				xLocation = area.x;
				break;
			case PositionConstants.EAST:
				xLocation = area.x + area.width - imageSize.width;
				break;
			default:
				xLocation = area.x + (area.width - imageSize.width) / 2;
		}
		
		/* Paint image */
		graphics.drawImage(getImage(), xLocation, yLocation);
		
		/* Grayed if not active */
		if (!active) {
			// Two translucent fills cover the full bounds: a white wash at alpha 150, then a faint
			// black at alpha 50.
			graphics.setAlpha(150);
			graphics.setBackgroundColor(ColorConstants.white);
			graphics.fillRectangle(getBounds());
			graphics.setAlpha(50);
			graphics.setBackgroundColor(ColorConstants.black);
			graphics.fillRectangle(getBounds());
		}
	}
	
	boolean active = true;
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		super.setAlignment(alignment);
	}	
	
	public void setImage(Image image) {
		if (image!=null)
			imageSize = new Rectangle(image.getBounds()).getSize();
		else
			imageSize = new Dimension();
		super.setImage(image);
	}
			
}
