/*
 * Draw2d layer that reports a preferred size of 0 by 0 for any size hint, and keeps a reference to
 * its root edit part.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;

class ZeroSizeLayer extends Layer
{
    ZeroSizeLayer(PaletteRootEditPart rootEditPart)
    {
        super();
        this.rootEditPart = rootEditPart;
    }

    @Override
    public Dimension getPreferredSize(int j, int k)
    {
        return new Dimension();
    }

    final PaletteRootEditPart rootEditPart;
}
