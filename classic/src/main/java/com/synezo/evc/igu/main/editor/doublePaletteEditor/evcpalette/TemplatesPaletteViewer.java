/*
 * Palette viewer for templates whose drawer is a TemplatesNodePart titled with the "groupAll"
 * string.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditPart;

/**
 * Palette viewer for templates.
 */
public class TemplatesPaletteViewer extends AbstractPaletteDrawer {
    public TemplatesPaletteViewer(EVCProjectModel evcProjectModel)
    {
        super(evcProjectModel);
    }

    @Override
    protected ModelPaletteDrawer createDrawer()
    {
        return new TemplatesNodePart(getProjectModel(), parameterBundle.getString("groupAll"), mainWindowBundle.getString("templatesDescription"));
    }

	/**
	 * Empty, so an edit part passed here is neither focused nor selected.
	 */
	public void setFocus(EditPart selectionEditPart)
    {
    }
}
