package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditPart;

/**
 * Palette viewer for templates with a single drawer.
 */
public class TemplatesPalette extends AbstractPaletteViewer {

	public TemplatesPalette(EVCProjectModel projectModel, BasePalette associatedPalette) {
		super(projectModel, associatedPalette);
	}

	@Override
	protected ModelPaletteDrawer createDrawer() {
		return new TemplatePaletteDrawer(getProjectModel(), parametersBundle.getString("groupAll"), mainBundle.getString("templatesDescription"));
	}

	@Override
	public void setFocus(EditPart editPart) {
		// Do not select anything if clicking several times on the palette area
	}

	/*
	 * SELECTION HANDLING
	 */

	@Override
	public void select(EditPart editPart) {
		// Deselect previous selections
		deselectAll();
		// Clearing the selection first keeps at most one template selected.
		super.select(editPart);
	}

}
