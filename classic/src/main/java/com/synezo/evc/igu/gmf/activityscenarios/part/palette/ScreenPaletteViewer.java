/*
 * Screen palette editor whose drawer is a ScreenActionPaletteDrawer. The drawer is titled from the
 * "groupAll" key of the Parameters bundle and described by "widgetsScenariosDescription" from
 * MainWindow, both read in the locale current when the viewer is created.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 *
 * The palette's viewer of screens
 */

public class ScreenPaletteViewer extends ScreenPaletteEditor {
    /** Type of model */
    protected int type = 4;
    protected ResourceBundle parameters = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    protected ResourceBundle message = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());


    public ScreenPaletteViewer(EVCProjectModel project,BasePalette base){
        super(project,base);
    }

    @Override
    protected ModelPaletteDrawer createDrawer() {
        // Each call builds a new drawer over this viewer's project model.
        ScreenActionPaletteDrawer screenDrawer = new ScreenActionPaletteDrawer(this.getProjectModel(), parameters.getString("groupAll"), message.getString("widgetsScenariosDescription"));

        return screenDrawer;
    }
}
