/*
 * Screen tool entry for an AbstractCanvas that adds nothing to ScreenToolEntry.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenToolEntry;
import com.synezo.evc.model.actions.AbstractCanvas;

/**
 *
 * The screen entry for the palette
 *
 */
public class ScreenPaletteEntry extends ScreenToolEntry {

    public ScreenPaletteEntry(AbstractCanvas screen) {
        super(screen);
    }
}
