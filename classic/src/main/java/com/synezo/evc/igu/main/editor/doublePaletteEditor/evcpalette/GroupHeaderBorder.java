package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Border of a widget group's header in the palette: a line of the given colour along its top and
 * one along its bottom, of the given widths.
 */
class GroupHeaderBorder extends AbstractBorder {
	final WidgetToolGroupPaletteEditPart owner;
	private final Color color;
	private final int top;
	private final int bottom;

	GroupHeaderBorder(WidgetToolGroupPaletteEditPart owner, Color color, int top, int bottom) {
		this.owner = owner;
		this.color = color;
		this.top = top;
		this.bottom = bottom;
	}

	public Insets getInsets(IFigure figure) {
		return new Insets(top, 0, bottom, 0);
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle r = getPaintRectangle(figure, insets);
		graphics.setBackgroundColor(color);
		if (top > 0) {
			graphics.fillRectangle(r.x, r.y, r.width, top);
		}
		if (bottom > 0) {
			graphics.fillRectangle(r.x, r.bottom() - bottom, r.width, bottom);
		}
	}
}
