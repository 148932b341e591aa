/*
 * Layer whose preferred size is worked out from its children's current bounds. The width and
 * height hints are ignored. It is disabled in its constructor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

class PreferredSizeLayer2 extends Layer {
    final EvcPaletteViewer paletteViewer;

    PreferredSizeLayer2(EvcPaletteViewer p) {
        paletteViewer = p;
        setEnabled(false);
    }

    public Dimension getPreferredSize(int w, int h) {
        // Each child's bounds are merged into one rectangle, and its size is returned. With no
        // children the result is 0 by 0.
        Rectangle result = new Rectangle();
        for (int i = 0; i < getChildren().size(); i++) {
            IFigure fig = (IFigure) getChildren().get(i);
            Rectangle childBounds = fig.getBounds();
            result.union(childBounds);
        }
        return result.getSize();
    }
}
