/*
 * Extends the GEF PaletteViewerPage, keeping a reference to its owning editor and exposing the
 * inherited palette viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.views.palette.PaletteViewerPage;

/**
 * Palette page that exposes its palette viewer.
 */
public class PalettePage extends PaletteViewerPage {

    final AbstractEVCGefEditor owner;

    public PalettePage(AbstractEVCGefEditor owner, PaletteViewerProvider provider) {
        super(provider);
        this.owner = owner;
    }

    /**
     * Returns the inherited viewer field directly, without any lookup or creation.
     */
    public PaletteViewer getPaletteViewer() {
        return viewer;
    }

}
