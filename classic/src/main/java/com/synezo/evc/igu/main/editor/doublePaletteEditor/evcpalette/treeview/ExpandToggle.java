/*
 * A 9 by 9 pixel expand toggle painted as a box with a horizontal bar, plus a vertical bar while
 * it is not selected, so it reads as a plus when unselected and a minus when selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.geometry.Rectangle;

public class ExpandToggle extends Toggle {

	public ExpandToggle() {
		setPreferredSize(9, 9);
	}

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		// The shared SINGLETON rectangle is used as scratch space; shrinking it by one keeps the
		// outline inside the figure. At 9x9 from (0,0), this gives 8x8, so the centre is 4 and the
		// bar runs from 2 to 6.
		Rectangle bounds = Rectangle.SINGLETON;
		bounds.setBounds(getBounds()).resize(-1, -1);
		graphics.drawRectangle(bounds);
		int x = bounds.x + bounds.width / 2;
		int y = bounds.y + bounds.height / 2;
		graphics.drawLine(bounds.x + 2, y, bounds.right() - 2, y);
		if (!isSelected())
			graphics.drawLine(x, bounds.y + 2, x, bounds.bottom() - 2);
	}
}
