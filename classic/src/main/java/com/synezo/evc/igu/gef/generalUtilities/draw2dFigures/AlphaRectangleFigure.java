/*
 * Paints a RectangleFigure whose fill and outline each use their own alpha, both 50 by default,
 * and switches antialiasing on before each part is drawn; the setters only change what the next
 * paint uses.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.SWT;

public class AlphaRectangleFigure extends RectangleFigure {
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

	public void setFillAlpha(int alpha) {
		this.fillAlpha = alpha;
	}

	public void setOutlineAlpha(int alpha) {
		this.outlineAlpha = alpha;
	}

}
