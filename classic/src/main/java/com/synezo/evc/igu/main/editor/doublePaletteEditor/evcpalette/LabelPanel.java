/*
 * Panel of a business object palette edit part. It exposes the owner's label text and paints a
 * one-pixel separator along its bottom row, inset 5 pixels on the left and stopping 10 pixels
 * short of the right edge, coloured by the owner's theme variant.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Panel;

class LabelPanel extends Panel
{
	final BusinessObjectPaletteEditPart	owner;


	LabelPanel(final BusinessObjectPaletteEditPart owner)
	{
		this.owner = owner;
	}


	/**
	 * Accessor to the text
	 *
	 */
	public String getText()
	{
		return this.owner.label.getText();
	}


	@Override
	protected void paintFigure(final Graphics graphics)
	{
		super.paintFigure(graphics);

		// ULTRALIGHT uses a fixed light colour; other variants use the current theme contrast's
		// separator colour.
		if (this.owner.getTheme2().getVariant().equals(ThemeVariant.ULTRALIGHT))
		{
			graphics.setForegroundColor(ThemeResources.colorHexE7E7E7);
		}
		else
		{
			graphics.setForegroundColor(ContrastBase.forContrast(
					ApplicationWorkbenchWindowAdvisor.currentTheme).getSeparatorColor());
		}

		graphics.setLineWidth(1);
		graphics.drawLine(this.getBounds().x + 5, this.getBounds().y
				+ this.getBounds().height - 1, this.getBounds().x + this.getBounds().width
				- 10, this.getBounds().y + this.getBounds().height - 1);

	}
}
