package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

/**
 * Scaled graphics that draws shapes and text antialiased.
 */
public class AntialiasedGraphics extends ScaledGraphics2 {

	public AntialiasedGraphics(Graphics graphics) {
		super(graphics);
		graphics.setAntialias(SWT.ON);
		graphics.setTextAntialias(SWT.ON);
	}
}
