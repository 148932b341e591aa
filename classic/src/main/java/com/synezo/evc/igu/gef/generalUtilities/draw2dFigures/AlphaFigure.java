package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.AbstractBackground;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

public class AlphaFigure extends Figure {

	/**
	 * The no-argument constructor keeps this default of 50.
	 */
	private int alpha = 50;

	public AlphaFigure() {
	}

	public AlphaFigure(int alpha) {
		this.alpha = alpha;

	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void paintFigure(Graphics graphics) {
		
		// General alpha is set so save the old value to restore it at the end of this method
		int oldAlpha = graphics.getAlpha();
		
		// Only if we are changing the alpha property, we apply it
		if (graphics.getAlpha() != alpha) {
			graphics.setAlpha(alpha);
		}

		// Only if we are opaque, we paint the background.
		if (isOpaque())
			graphics.fillRectangle(getBounds());
		
		// We restore the old value for the alpha property
		graphics.setAlpha(oldAlpha);

		// This runs after the old alpha is restored, so only the opaque fill above uses this
		// figure's alpha.
		if (getBorder() instanceof AbstractBackground) {
			((AbstractBackground) getBorder()).paintBackground(this,
					graphics, NO_INSETS);
		}
	}
}
