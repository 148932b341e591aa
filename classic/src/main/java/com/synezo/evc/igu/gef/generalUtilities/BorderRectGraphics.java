package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Same fill-by-outline behaviour as BorderFillGraphics.
 */
class BorderRectGraphics extends AwtPathConverter {
    BorderRectGraphics(final GC gc) {
        super(gc);
    }
    /**
     * Fills the rect by drawing its border in the background color (with a width adequate to fit the rect)
     */
     @Override public void fillRectangle(final int x, final int y, final int width, final int height) {
         // The caller's foreground color and line width are put back after the outline is drawn.
         Color fg = getForegroundColor();
         int linew = getLineWidth();
         setForegroundColor(getBackgroundColor());
         setLineWidth(width < height ? width : height);
         drawRectangle(x, y, width, height);
         setLineWidth(linew);
         setForegroundColor(fg);
     }
}
