package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Graphics whose rectangle fill is a thick outline in the background color, not a solid fill.
 */
class BorderFillGraphics extends AwtPathConverter {
    BorderFillGraphics(final GC gc) {
        super(gc);
    }

    /**
     * Fills the rect by drawing its border in the background color (with a width adequate to fit the rect)
     * @param x int the x coord
     * @param y int the y coord
     * @param width int the width of the rect
     * @param height int the height of the rect
     */
    @Override public void fillRectangle(final int x, final int y, final int width, final int height) {
        // The foreground color and line width are saved here and restored afterwards, so callers
        // see no state change.
        Color fg = getForegroundColor();
        int linew = getLineWidth();
        setForegroundColor(getBackgroundColor());
        // The line width is the smaller side, e.g. 40 by 10 draws with width 10.
        setLineWidth(width < height ? width : height);
        drawRectangle(x, y, width, height);
        setLineWidth(linew);
        setForegroundColor(fg);
    }


}
