/*
 * Viewer for the project's custom components palette. Its drawer takes its title and description
 * from the main bundle, selection is kept to a single part, and the viewer carries an active flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditPart;

public class ComponentPaletteViewer extends AbstractPaletteViewer {
	
	public ComponentPaletteViewer(EVCProjectModel model, BasePalette basePalette) {
		super(model, basePalette);
		this.createGrabTool();
	}

  
	@Override
	protected ModelPaletteDrawer createDrawer(){
		return new CustomComponentsDrawer(getProjectModel(), mainBundle.getString("components"),mainBundle.getString("mastersDescription"));
	}
    @Override
	public void setFocus(EditPart editpart) {}
    @Override
	public void select(EditPart part){
		// Clearing first keeps at most one part selected.
		deselectAll();
		super.select(part);
		
    	}

	/** Whether the viewer is the one its palette shows (the custom components palette sets it). */
	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
