/*
 * Palette viewer for scenarios that accepts comment and requirement drops. It builds its drawer
 * from the project's activity scenarios manager, titled from the MainWindow bundle. It also
 * carries a flag saying whether its selection follows the open scenario.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * The palette viewer for the scenario's palette
 *
 */

public class ScenarioPaletteViewer extends EvcPaletteViewer {
    private ResourceBundle message;

    /** Whether the viewer's selection follows the scenario open in the editor */
    private boolean syncSelection = false;

    /**
     * Constructor
     * @param project
     * @param base
     */
    public ScenarioPaletteViewer(EVCProjectModel project, BasePalette base) {
        super(project, base);
        // Both drop listeners are bound to this viewer, so comments and requirements can be
        // dropped onto its entries.
        addDropTargetListener(new CommentDropTargetListener(this));
        addDropTargetListener(new RequirementDropTargetListener(this));
        message = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    }

    @Override
    protected ModelPaletteDrawer createDrawer() {
        // The cast means the project model must be a ScenarioProjectModel, otherwise
        // ClassCastException. The title is read from the "scenarios" key of the MainWindow bundle.
        return new ScenarioPaletteDrawer(((ScenarioProjectModel)this.getProjectModel()).getActivityScenarios(), message.getString("scenarios"));

    }

    /**
     * The flag is only stored and returned here; nothing in this class acts on it.
     */
    public boolean isSyncSelection() {
        return syncSelection;
    }

    public void syncSelection(boolean syncSelection) {
        this.syncSelection = syncSelection;
    }
}
