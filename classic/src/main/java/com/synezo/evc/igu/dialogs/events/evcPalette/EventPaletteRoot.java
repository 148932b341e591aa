package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteDrawer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 * Palette drawer holding the screen entries of the events palette.
 */
public class EventPaletteRoot extends ScreenPaletteDrawer {

    /**
     * The value returned by getType, which tells this drawer apart from other palette drawers.
     */
    public static final String PALETTE_EVENT_TYPE = "Palette Event";

    /**
     * <p/>
     * Constructor
     *
     * @param evcProjectModel Project
     * @param title           Label
     */
    public EventPaletteRoot(EVCProjectModel evcProjectModel, String title) {
        super(evcProjectModel, title, "");
    }

    @Override
    protected NamedToolEntry createNewEntry(AbstractModel modelClipBoard) {
        // The cast assumes every model given to this drawer is a canvas (a screen in either model form). Any other type throws
        // ClassCastException.
        return new EventScreenEntry((AbstractCanvas) modelClipBoard);
    }

    @Override
    public Object getType() {
        return PALETTE_EVENT_TYPE;
    }
}
