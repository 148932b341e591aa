package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

// Refreshes the navigator frame when the watched figure moves.
class FigureMovedListener implements FigureListener
{
    final ViewportNavigator owner;
    
    FigureMovedListener(ViewportNavigator owner)
    {
        this.owner = owner;
    }

	/**
	 * @see FigureListener#figureMoved(IFigure)
	 */
	public void figureMoved(IFigure source)
	{
		// Any move of the watched figure refreshes the frame, however small.
		ViewportNavigator.refreshFrameBounds(owner);
	}
}
