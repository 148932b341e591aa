/*
 * Palette factory whose viewers list variables. The constructor flag decides whether the base
 * class sets up the viewer: when it is false, the viewer is left as it was created.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;

public class DefaultPaletteEditorPart extends BasePaletteFactory {

	private boolean showDefaultPalette;
	
	public DefaultPaletteEditorPart(EditDomain domain, boolean showDefaultPalette) {
		super(domain);
		this.showDefaultPalette = showDefaultPalette;
	}
	
	@Override
	protected void configurePaletteViewer(PaletteViewer viewer) {
		// With showDefaultPalette false, the superclass configuration is skipped entirely.
		if(showDefaultPalette)
			super.configurePaletteViewer(viewer);
	}
	
	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project) {
		return new VariablesPaletteViewer(project);
	}
}
