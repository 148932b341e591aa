/*
 * Panel that paints a short vertical line, 5 pixels tall, at the top of its bounds in a fixed
 * theme colour, 38 pixels from the left edge.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Panel;

@SuppressWarnings("synthetic-access")
class SeparatorPanel extends Panel
{
	final BusinessObjectPaletteEditPart	owner;


	SeparatorPanel(final BusinessObjectPaletteEditPart owner)
	{
		this.owner = owner;
	}


	@SuppressWarnings("boxing")
	@Override
	protected void paintFigure(final Graphics graphics)
	{
		super.paintFigure(graphics);

		graphics.setForegroundColor(ThemeResources.colorHex21C0C0);
		graphics.setLineWidth(1);
		graphics.setLineStyle(Graphics.LINE_SOLID);

		// When the owner's palette viewer is locked the line shifts 25 pixels right, for example
		// to x + 63 instead of x + 38.
		final int inc = (this.owner.getPaletteViewer().isLocked() == true ? 25 : 0);
		graphics.drawLine(this.getBounds().x + 38 + inc, this.getBounds().y,
				this.getBounds().x + 38 + inc, this.getBounds().y + 5);
	}
}
