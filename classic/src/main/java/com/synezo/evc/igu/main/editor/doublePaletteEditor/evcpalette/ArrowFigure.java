/*
 * Image figure that keeps a reference to the palette edit part owning it and always reports a 7 by
 * 7 preferred size, ignoring both size hints.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Dimension;

class ArrowFigure extends ImageFigure {

    final BusinessObjectPaletteEditPart owner;

    ArrowFigure(final BusinessObjectPaletteEditPart part) {
        super();
        this.owner = part;
    }

    @Override
    public Dimension getPreferredSize(final int wHint, final int hHint) {
        return new Dimension(7, 7);
    }

}
