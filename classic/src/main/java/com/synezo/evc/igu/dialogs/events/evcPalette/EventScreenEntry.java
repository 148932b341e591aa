package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenToolEntry;
import com.synezo.evc.model.actions.AbstractCanvas;

/**
 * <p/>
 * Tool entry for a screen in the events palette
 */
public class EventScreenEntry extends ScreenToolEntry {


    /**
     * <p>Constructor</p>
     *
     * @param modelClipBoard model of the new entry
     */
    public EventScreenEntry(AbstractCanvas modelClipBoard) {
        // Adds nothing to ScreenToolEntry. The separate type marks entries created by
        // EventPaletteRoot.
        super(modelClipBoard);
    }
}
