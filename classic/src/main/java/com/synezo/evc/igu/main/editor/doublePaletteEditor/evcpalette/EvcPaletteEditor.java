/*
 * Palette viewer factory whose createNewPaletteViewer hook returns a ComponentPaletteViewer for a
 * project and palette; the constructor also loads the MainWindow resource bundle for the current
 * locale.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;

public class EvcPaletteEditor extends PaletteViewerFactory {

	/* The language bundle */
	protected ResourceBundle bundle;
	
	public EvcPaletteEditor(EditDomain ed) {
		super(ed);
		
		// The bundle uses the locale SXDLocale reports when this editor is built.
		bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	}

	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project, BasePalette palette) {
		return new ComponentPaletteViewer(project, palette);
	}//createNewPaletteViewer
	
}
