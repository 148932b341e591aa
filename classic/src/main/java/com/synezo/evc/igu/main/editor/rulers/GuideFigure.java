/*
 * Paints a guide's line as one dotted stroke in its foreground colour, taking its direction from
 * the figure's bounds.
 */
package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A guide's line across the editor's canvas, drawn dotted over its bounds.
 */
public class GuideFigure extends Figure {

	public GuideFigure() {
		setForegroundColor(ColorConstants.blue);
	}

	protected void paintFigure(Graphics graphics) {
		Rectangle r = getBounds();
		graphics.setForegroundColor(getForegroundColor());
		graphics.setLineStyle(Graphics.LINE_DOT);
		// Bounds wider than tall give a horizontal line along the top edge; any other shape, a
		// square included, gives a line down the left edge.
		if (r.width > r.height)
			graphics.drawLine(r.x, r.y, r.right(), r.y);
		else
			graphics.drawLine(r.x, r.y, r.x, r.bottom());
	}

}
