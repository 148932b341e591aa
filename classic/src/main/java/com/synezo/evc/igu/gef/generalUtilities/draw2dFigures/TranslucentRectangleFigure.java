package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.SWT;

public class TranslucentRectangleFigure extends RectangleFigure {

	private int fillAlpha = 50;
	private int outlineAlpha = 50;

	@Override
	protected void fillShape(Graphics graphics) {
		graphics.setAlpha(fillAlpha);
		graphics.setAntialias(SWT.ON);
		super.fillShape(graphics);
	}

	@Override
	protected void outlineShape(Graphics graphics) {
		graphics.setAlpha(outlineAlpha);
		graphics.setAntialias(SWT.ON);
		super.outlineShape(graphics);
	}

	/**
	 * Set opacity for the internal fill for the filled shape.
	 * 
	 * @param fillAlpha
	 *            Opacity (0-255)
	 */
	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	/**
	 * Set opacity for the outline of the filled shape.
	 * 
	 * @param outlineAlpha
	 *            Opacity (0-255)
	 */
	public void setOutlineAlpha(int outlineAlpha) {
		this.outlineAlpha = outlineAlpha;
	}

}
