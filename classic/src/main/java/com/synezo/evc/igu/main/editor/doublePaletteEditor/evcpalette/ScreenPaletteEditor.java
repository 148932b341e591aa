/*
 * Palette viewer for a project's screens. The constructor sets up the grab tool and accepts
 * comment and requirement drops. The drawer it creates is a ScreenPaletteDrawer, titled from the
 * parameters bundle and described by the screens tab text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

public class ScreenPaletteEditor extends AbstractPaletteViewer
{
    public ScreenPaletteEditor(EVCProjectModel project, BasePalette parent)
    {
        super(project, parent);
        
        createGrabTool();
        addDropTargetListener(new CommentDropTargetListener(this));
        addDropTargetListener(new RequirementDropTargetListener(this));
    }

    @Override
    protected ModelPaletteDrawer createDrawer()
    {
        return new ScreenPaletteDrawer(getProjectModel(), 
                                       parametersBundle.getString("groupAll"), 
                                       mainBundle.getString("screensTabDescription"));
    }
}
