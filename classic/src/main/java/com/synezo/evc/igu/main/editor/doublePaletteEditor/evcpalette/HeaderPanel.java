/*
 * Draws the header of a lockable palette entry. Its preferred height comes from the owning entry.
 * When the entry's label is visible it paints two lines on its bottom pixel row: first a
 * full-width border line, then an inset separator line, each coloured by the theme variant. It
 * also gives the entry's label with everything from the first parenthesis removed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Dimension;

@SuppressWarnings("unchecked")
class HeaderPanel extends Panel
{
	final LockablePaletteEntry	owner;

	HeaderPanel(final LockablePaletteEntry owner)
	{
		this.owner = owner;
	}


	/**
	 * Uses the owner's preferred height as the height of the header panel.
	 */
	@Override
	public Dimension getPreferredSize(final int wHint, final int hHint)
	{
		final Dimension size = super.getPreferredSize(wHint, hHint);
		// Only the height is replaced; the width stays what Panel computed from the hints.
		size.height = this.owner.getPreferredHeight();
		return size;
	}


	@Override
	protected void paintFigure(final Graphics graphics)
	{
		super.paintFigure(graphics);

		// Paint the bottom lines of the "box"
		if (this.owner.isLabelVisible())
		{
			graphics.setLineWidth(1);

			// The ULTRALIGHT variant uses a fixed light colour; other variants take the border
			// colour for the application's current theme contrast.
			if (this.owner.getTheme2().getVariant().equals(ThemeVariant.ULTRALIGHT))
				graphics.setForegroundColor(ThemeResources.colorHexE7E7E7);
			else
				graphics.setForegroundColor(ContrastBase.forContrast(
						ApplicationWorkbenchWindowAdvisor.currentTheme).getBorderColor());

			// The line runs along the last pixel row (y + height - 1) so it stays inside the
			// bounds, from x to x + width.
			graphics.drawLine(this.getBounds().x, this.getBounds().y
					+ this.getBounds().height - 1, this.getBounds().x
					+ this.getBounds().width, this.getBounds().y + this.getBounds().height
					- 1);


			if (this.owner.getTheme2().getVariant().equals(ThemeVariant.ULTRALIGHT))
			{
				graphics.setForegroundColor(ThemeResources.colorHexE7E7E7);
			}
			else
			{
				graphics.setForegroundColor(ContrastBase.forContrast(
						ApplicationWorkbenchWindowAdvisor.currentTheme).getSeparatorColor());
			}

			// This line lies on the same row as the first but is inset 5 pixels on the left and
			// ends 10 pixels before the right edge. For example, bounds x=0, width=200 draw from 5
			// to 190.
			graphics.drawLine(this.getBounds().x + 5, this.getBounds().y
					+ this.getBounds().height - 1, this.getBounds().x + this.getBounds().width
					- 10, this.getBounds().y + this.getBounds().height - 1);
		}
	}


	/**
	 * Returns the label of the entry without the part from " (" on
	 *
	 */
	public String getLabelText()
	{
		if (this.owner.getModelEntry().getLabel().contains("("))
		{
			// Cuts at the first '(' and also drops the character just before it. For example,
			// "Main (3)" gives "Main".
			return this.owner.getModelEntry().getLabel()
					.substring(0, this.owner.getModelEntry().getLabel().indexOf('(') - 1);
		}
		else
		{
			return this.owner.getModelEntry().getLabel();
		}
	}
}
