package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;

/**
 * <p>
 * Drawer for UI widgets
 * </p>
 */
public class UiWidgetsPaletteEditPart extends WidgetLibraryDrawer {

    /**
     * Constructs a Drawer with the given properties.
     *
     * @param pm           the project model
     * @param label        the drawer label
     * @param label_bis    the drawer label_bis
     * @param library      the library to spawn the tools from
     */
    public UiWidgetsPaletteEditPart(EVCProjectModel pm, String label,
                                    String label_bis, WidgetLibrary library) {
        // The palette source is fixed to UI_WIDGETS; callers choose only the labels and the
        // library.
        super(pm, PaletteSource.UI_WIDGETS, label, label_bis, library);
    }

    @Override
    protected void refreshEntries() {
        // Swaps in the library WidgetPaletteEditor2 currently holds, not the one given to the
        // constructor.
        setLibrary(WidgetPaletteEditor2.getWidgetLibrary());
    }
}
