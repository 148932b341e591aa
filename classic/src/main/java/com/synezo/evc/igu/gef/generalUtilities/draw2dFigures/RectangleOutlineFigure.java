/*
 * Figure that draws a 1-pixel solid outline of its unrotated bounds in a theme colour.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class RectangleOutlineFigure extends com.synezo.evc.igu.gef.form.rotation.RotatableFigure {

	@Override
	protected void paintFigure(Graphics g) {
		g.setForegroundColor(ThemeResources.colorHexC19221);
		g.setLineWidth(1);
		g.setLineStyle(SWT.LINE_SOLID);
		Rectangle r = getUnrotatedBounds().getCopy();
		// drawRectangle includes the right and bottom edges, so the rectangle shrinks by one to
		// stay inside the bounds; this is skipped when either side is 1.
		if(r.width!=1 && r.height!=1)
			r.resize(-1,-1);
		g.drawRectangle(r);
	}
	
}
