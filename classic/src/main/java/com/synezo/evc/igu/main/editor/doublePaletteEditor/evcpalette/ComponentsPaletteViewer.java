/*
 * Palette viewer whose drawer lists the project's custom components, with title and description
 * taken from the main-window bundle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditPart;

/**
 * Palette viewer for components.
 */
public class ComponentsPaletteViewer extends AbstractPaletteDrawer
{
	/**
	 * Creates a new palette viewer for showing components
	 */
	public ComponentsPaletteViewer(EVCProjectModel evcProjectModel)
	{
		super(evcProjectModel);
		initialize();
	}

	@Override
	protected ModelPaletteDrawer createDrawer() {
		return new CustomComponentPaletteDrawer(
				getProjectModel(),
				mainWindowBundle.getString("components"),
				mainWindowBundle.getString("mastersDescription"));
	}

	/**
	 * Empty, so a child edit part passed here is neither focused nor selected.
	 */
	public void setFocus(EditPart child)
	{
	}
}
