/*
 * Palette viewer factory whose viewers are ConstantsPalette instances built from a WidgetLibrary.
 * createViewer stores the library in a field and then builds the viewer, so the overridden factory
 * hook can pass that library to the new palette.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.pcontrols.PComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;

public class WidgetPaletteEditor extends PaletteViewerFactory {

    /**
     * The field is shared across calls. Each createViewer call replaces it, so the most recent
     * library is the one that createNewPaletteViewer reads.
     */
    private WidgetLibrary widgetLibrary;

    public WidgetPaletteEditor(EditDomain domain) {
        super(domain);
    }

    public final PaletteViewer createViewer(PComposite parent,
            EditDomain domain, EVCProjectModel evcModel,
            WidgetLibrary widgetLibrary, BasePalette base) {
        // The field is set before createPaletteViewer runs, because createNewPaletteViewer reads
        // it when it builds the ConstantsPalette.
        this.widgetLibrary = widgetLibrary;
        return createPaletteViewer(parent, domain, evcModel, base);
    }

    @Override
    protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel model,
            BasePalette base) {
        return new ConstantsPalette(model, widgetLibrary, base);
    }

}
