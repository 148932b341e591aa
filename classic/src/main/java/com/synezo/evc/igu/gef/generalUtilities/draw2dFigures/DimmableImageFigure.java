/*
 * An image figure that places its image by its alignment and, when the image is turned off, lays a
 * translucent white wash and then a black one over its whole bounds to grey it out. setImage
 * caches the image size and setAlignment keeps the alignment; paintFigure reads both on every
 * paint.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class DimmableImageFigure extends ImageFigure {
	private Dimension imageSize = new Dimension();
	private int alignment;
	boolean imageEnabled = true;

	protected void paintFigure(Graphics graphics)
	{
		if (getImage() == null)
			return;

		Rectangle r = getClientArea();
		int x, y;

		// Mask 5 keeps the NORTH and SOUTH bits, and anything else centres. For client y 10,
		// height 50 and image height 20, y = (50 - 20) / 2 + 10 = 25.
		switch (alignment & 5) {
		case PositionConstants.NORTH:
			y = r.y;
			break;

		case PositionConstants.SOUTH:
			y = r.y + r.height - imageSize.height;
			break;

		default:
			y = (r.height - imageSize.height) / 2 + r.y;
		}

		switch (alignment & 24) {
		case PositionConstants.WEST:
			x = r.x;
			break;

		case PositionConstants.EAST:
			x = r.x + r.width - imageSize.width;
			break;

		default:
			x = (r.width - imageSize.width) / 2 + r.x;
		}

		graphics.drawImage(getImage(), x, y);
		if (!imageEnabled) {
			graphics.setAlpha(0x96);
			graphics.setBackgroundColor(ColorConstants.white);
			// White at alpha 150, then black at alpha 50. Both fill getBounds rather than the
			// client area, so the border is dimmed too.
			graphics.fillRectangle(getBounds());
			graphics.setAlpha(0x32);
			graphics.setBackgroundColor(ColorConstants.black);
			graphics.fillRectangle(getBounds());
		}
	}


	public boolean getImageEnabled() {
		return imageEnabled;
	}


	public void setImageEnabled(boolean enabled) {
		imageEnabled = enabled;
		repaint();
	}


	public void setAlignment(int alignment) {
		this.alignment = alignment;
		super.setAlignment(alignment);
	}


	public void setImage(Image i) {
		if (i != null)
			imageSize = new Rectangle(i.getBounds()).getSize();
		else
			imageSize = new Dimension();
		super.setImage(i);
	}
}
