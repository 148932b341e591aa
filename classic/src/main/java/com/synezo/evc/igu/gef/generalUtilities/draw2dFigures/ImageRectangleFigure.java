/*
 * Fills a rectangle either with its colour at a percentage opacity or with an image stretched to
 * the figure's bounds, then restores the previous graphics alpha.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.graphics.Image;

public class ImageRectangleFigure extends RectangleFigure {
	private int alpha;
	private Image image;

	public int getOpacity() {
		return alpha;
	}

	/**
	 * Clamps to 0..100: 150 becomes 100, -5 becomes 0.
	 */
	public void setOpacity(int alpha) {
		if (alpha > 100) {
			alpha = 100;
		} else if (alpha < 0) {
			alpha = 0;
		}
		this.alpha = alpha;
	}

	@Override
	protected void fillShape(org.eclipse.draw2d.Graphics graphics) {
		int previousAlpha = graphics.getAlpha();
		// Percent to the 0..255 alpha range, truncated: 50 gives 127.
		graphics.setAlpha((int) (alpha / 100. * 255));

		if (image != null) {
			graphics.setAlpha(100);
			int imgWidth = image.getBounds().width;
			int imgHeight = image.getBounds().height;
			if (imgWidth > 0 && imgHeight > 0 && this.getBounds().width > 0 && this.getBounds().height > 0) {
				graphics.drawImage(image, 0, 0, imgWidth, imgHeight, getBounds().x, getBounds().y, getBounds().width,
						getBounds().height);
			}
		} else {
			super.fillShape(graphics);
		}

		graphics.setAlpha(previousAlpha);
	}

	@Override
	protected void outlineShape(org.eclipse.draw2d.Graphics graphics) {
		// Opacity starts at 0, so the outline stays hidden until setOpacity sets a positive value.
		if (alpha > 0) {
			super.outlineShape(graphics);
		}
	}

	public void setImage(Image image) {
		this.image = image;
	}

}
