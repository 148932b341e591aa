/*
 * Draws a polyline's outline antialiased at an adjustable alpha, which is 50 until setLineAlpha
 * changes it and is applied before each outline.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polyline;
import org.eclipse.swt.SWT;

public class AlphaPolyline extends Polyline {
	private int alpha = 50;

	@Override
	protected void outlineShape(Graphics graphics) {
		graphics.setAlpha(alpha);
		graphics.setAntialias(SWT.ON);
		super.outlineShape(graphics);
	}

	public void setLineAlpha(int alpha) {
		this.alpha = alpha;
	}
}
