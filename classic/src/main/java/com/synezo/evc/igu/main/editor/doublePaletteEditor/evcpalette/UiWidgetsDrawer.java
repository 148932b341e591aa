package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;

/**
 * Drawer of the UI widgets of the palette.
 * It lists the groups of the library, leaving out its default group.
 */

public class UiWidgetsDrawer extends WidgetLibraryDrawer {

    public UiWidgetsDrawer(EVCProjectModel project, String label, String name, WidgetLibrary library) {
        super(project, PaletteSource.UI_WIDGETS, label, name, library);
    }

    @Override
    protected void refreshEntries() {
        // Omits the default group. The base constructor calls this only with a non-null library,
        // and later reloads need one too.
        setEntries(library.getGroups());
    }

}
