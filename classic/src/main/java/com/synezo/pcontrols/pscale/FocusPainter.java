/*
 * Draws a one-pixel dotted focus outline in the theme's focus color around the scale, only while
 * the scale has focus and that focus came from traversal.
 */
package com.synezo.pcontrols.pscale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

class FocusPainter implements PaintListener
{
	final PScale scale;

	FocusPainter (PScale scale) {
		this.scale = scale;
	}

	@Override
	public void paintControl(PaintEvent e)
	{
		if (scale.isFocusControl() && PScale.readFocused(scale))
		{
			GC gc = e.gc;

			gc.setForeground(scale.getTheme().getFocusColor());
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setLineWidth(1);
			gc.setAntialias(SWT.OFF);

			// Only the size from getBounds is used: the origin is reset to 1,1 and two pixels are
			// removed, so the outline sits one pixel inside the edges.
			Rectangle area = scale.getBounds();
			area.x = 1;
			area.y = 1;
			area.width -= 2;
			area.height -= 2;

			gc.drawRectangle(area);

		}
	}
}
