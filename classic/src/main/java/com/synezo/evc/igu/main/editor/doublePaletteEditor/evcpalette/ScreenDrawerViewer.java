/*
 * Differs from ScreenPaletteViewer only in createDrawer, which builds a ScreenActionDrawer over
 * the viewer's project model.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

public class ScreenDrawerViewer extends ScreenPaletteViewer
{

    public ScreenDrawerViewer(EVCProjectModel model, BasePalette parent)
    {
        super(model, parent);
    }
    
    @Override
    protected ModelPaletteDrawer createDrawer()
    {
        // The screens drawer is given the "groupAll" title and an empty description.
        return new ScreenActionDrawer(getProjectModel(), 
                parameters.getString("groupAll"), 
                "");
    }
}
