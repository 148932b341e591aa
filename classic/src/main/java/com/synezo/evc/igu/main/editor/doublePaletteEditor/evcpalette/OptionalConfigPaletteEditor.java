/*
 * Palette viewer factory in which one constructor flag decides whether the inherited viewer
 * configuration runs. Its viewers are BusinessObjectsPaletteViewer instances.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;

public class OptionalConfigPaletteEditor extends PaletteViewerFactory {

    private boolean configurePalette;

    public OptionalConfigPaletteEditor(EditDomain domain,
            boolean configurePalette) {
        super(domain);
        this.configurePalette = configurePalette;
    }

    protected void configurePaletteViewer(PaletteViewer viewer) {
        // With the flag false the viewer is left without the superclass configuration.
        if (configurePalette) {
            super.configurePaletteViewer(viewer);
        }
    }

    @Override
    protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel model,
            BasePalette base) {
        return new BusinessObjectsPaletteViewer(model, base);
    }

}
