/*
 * Palette viewer factory tied to an edit domain that produces ScenarioPaletteViewer instances for
 * a project and base palette.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteViewerFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;

public class ScenarioPaletteViewerProvider extends PaletteViewerFactory {
    /**
     * Each provider loads the Parameters bundle once, in the locale current when it is created.
     */
    protected ResourceBundle message = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    public ScenarioPaletteViewerProvider(EditDomain domain) {
        super(domain);
    }

    @Override
    protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project, BasePalette base) {
        // Each call returns a new viewer; nothing is cached.
        return new ScenarioPaletteViewer(project, base);
    }
}
