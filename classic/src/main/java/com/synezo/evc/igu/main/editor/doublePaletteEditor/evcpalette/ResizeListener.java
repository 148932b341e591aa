/*
 * On each move of the watched figure, resizes the owner's widget figure to its parent's full width
 * and a fixed height of 31 pixels, setting both current and preferred size. This happens only when
 * removeScaledFeedback() returns true.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;

class ResizeListener implements FigureListener
{
	final WidgetEditPart	owner;


	ResizeListener(final WidgetEditPart widgetEditPart)
	{
		this.owner = widgetEditPart;
	}


	public void figureMoved(final IFigure aSource)
	{
		// The parent check guards the width lookup; without a parent nothing changes.
		if (this.owner.removeScaledFeedback() == true && this.owner.widgetFigure
				.getParent() != null)
		{
			final int width = this.owner.widgetFigure.getParent().getSize().width;
			final int height = 31;
			this.owner.widgetFigure.setSize(width, height);

			final Dimension finalSize = new Dimension(width, height);
			this.owner.widgetFigure.setPreferredSize(finalSize);
		}
	}
}
