/*
 * Draws a guide's marker as a rectangle outline in blue, filled with light blue while selected, at
 * a preferred size fixed by the ruler's thickness and the guide size.
 */
package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A guide's marker on its ruler, filled while the guide is selected.
 */
public class GuideFigure2 extends Figure {

	private boolean horizontal;
	private boolean selected;

	public GuideFigure2(boolean isHorizontal) {
		horizontal = isHorizontal;
		setForegroundColor(ColorConstants.blue);
		setBackgroundColor(ColorConstants.lightBlue);
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		// Across the ruler the marker takes RULER_THICKNESS; along it GUIDE_SIZE * 2 + 1, an odd
		// length with GUIDE_SIZE pixels either side of a centre pixel.
		return horizontal ? new Dimension(RulerEditPart2.RULER_THICKNESS, RulerEditPart2.GUIDE_SIZE * 2 + 1)
				: new Dimension(RulerEditPart2.GUIDE_SIZE * 2 + 1, RulerEditPart2.RULER_THICKNESS);
	}

	public void setSelected(boolean isSelected) {
		selected = isSelected;
		repaint();
	}

	protected void paintFigure(Graphics graphics) {
		// Taking one pixel off the right and bottom keeps the outline inside the bounds, because
		// drawRectangle covers width + 1 by height + 1 pixels.
		Rectangle r = getBounds().getCropped(new org.eclipse.draw2d.geometry.Insets(0, 0, 1, 1));
		if (selected)
			graphics.fillRectangle(r);
		graphics.drawRectangle(r);
	}

}
