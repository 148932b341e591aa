/*
 * Outlines its own bounds for a ViewportNavigator with a thick rectangle in a theme color, unless
 * the figure is tiny or already covers the owner's frame size.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

class SelectionFrameFigure extends Figure
{

    final ViewportNavigator owner;

    /**
     * Constructor for SelectionFrameFigure
     */
    public SelectionFrameFigure(ViewportNavigator owner)
    {
    	this.owner = owner;
    }

    /**
     * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    @Override
    public void paintFigure(Graphics graphics)
    {
        Rectangle rect = getBounds().getCopy();

        if (rect.width < 5 || rect.height < 5) {
			return;
		}
        
        Dimension viewportSize = new Dimension(owner.getFrameSize());
        
        // Skips painting when the figure, grown by one pixel each way, contains the whole frame
        // size: a 100x80 figure with a 100x80 frame size grows to 101x81, which contains it, so
        // nothing is drawn.
        if (getSize().getExpanded(1,1).contains(viewportSize)) {
			return;
		}
        
        // Shrinking by one keeps the right and bottom edges inside the bounds.
        rect.height--;
        rect.width--;

        //Draw rectangle of thickness 3 instead of a tick line
        graphics.setLineWidth(3);
        	
        graphics.setForegroundColor(ThemeResources.colorHexEF4747);
        
        graphics.drawRectangle(rect);
    }

}
