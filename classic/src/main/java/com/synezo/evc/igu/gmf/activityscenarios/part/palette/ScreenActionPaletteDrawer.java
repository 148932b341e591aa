/*
 * Screen palette drawer whose entries are ScreenPaletteEntry objects, one built for each canvas
 * model it is given.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteDrawer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

/**
 *
 * The screens drawer of the palette
 *
 */
public class ScreenActionPaletteDrawer extends ScreenPaletteDrawer {

    public ScreenActionPaletteDrawer(EVCProjectModel project, String name, String description) {
        super(project, name, description);
    }

    /**
     * factory method
     */
    @Override
    protected NamedToolEntry createNewEntry(AbstractModel model){
        // The cast assumes every model is an AbstractCanvas; any other model throws
        // ClassCastException.
        return new ScreenPaletteEntry((AbstractCanvas) model);
    }
}
