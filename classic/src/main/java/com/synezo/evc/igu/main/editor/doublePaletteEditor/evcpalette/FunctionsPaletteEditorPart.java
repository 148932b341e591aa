/*
 * Palette factory whose viewers show functions. Every viewer it creates receives the category
 * passed to the constructor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;

public class FunctionsPaletteEditorPart extends BasePaletteFactory {
	private PaletteCategory folder;

	public FunctionsPaletteEditorPart(EditDomain domain, PaletteCategory folder) {
		super(domain);
		this.folder = folder;
	}

	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project) {
		// The same folder instance is passed to every viewer this factory creates.
		return new FunctionsPaletteViewer(project, folder);
	}
}
