/*
 * Places a Text cell editor over a figure, with the GEF utilities background colour. The editor
 * spans the width of the figure's parent less one pixel on each side, at the figure's own vertical
 * position and height.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Text;

public class TextCellLocator implements CellEditorLocator
{
	private IFigure	figure;


	/**
	 * Constructor for TextCellLocator.
	 */
	public TextCellLocator(final IFigure aFigure)
	{
		super();
		this.figure = aFigure;
	}


	@Override
	public void relocate(final CellEditor aEditor)
	{
		final Text lText = (Text) aEditor.getControl();
		Rectangle lRect = this.figure.getBounds().getCopy();
		final Rectangle lParentRect = this.figure.getParent().getBounds().getCopy();

		this.figure.translateToAbsolute(lRect);
		// Both rectangles pass through the figure's translateToAbsolute, so they share one
		// coordinate system before being combined.
		this.figure.translateToAbsolute(lParentRect);

		lText.setBackground(GefUtilities.backgroundColor);

		// For example, a parent at x=10 with width 200 and a figure at y=40 with height 18 give a
		// text at (11, 40) sized 198 by 18.
		lRect = new Rectangle(lParentRect.x + 1, lRect.y, lParentRect.width - 2,
				lRect.height);
		lText.setBounds(lRect.x, lRect.y, lRect.width, lRect.height);
	}

}
