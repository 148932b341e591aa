package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polyline;
import org.eclipse.swt.SWT;

public class TranslucentPolyline extends Polyline {

	/*
	 * Opacity (0-255)
	 */
	private int alpha = 50;
	
	@Override
	protected void outlineShape(Graphics graphics) {
		graphics.setAlpha(alpha);
		graphics.setAntialias(SWT.ON);
		super.outlineShape(graphics);
	}
	
	/**
	 * Set opacity used to draw the line.
	 * @param alpha	Opacity (0-255)
	 */		
	public void setOutlineAlpha(int alpha){
		this.alpha = alpha;
	}
	
}
