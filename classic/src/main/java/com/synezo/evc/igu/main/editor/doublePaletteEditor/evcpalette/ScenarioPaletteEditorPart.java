/*
 * Palette factory whose viewers show templates. When constructed, it also loads the main window
 * message bundle for the current locale.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;

public class ScenarioPaletteEditorPart extends BasePaletteFactory {

	protected ResourceBundle messages;

	public ScenarioPaletteEditorPart(EditDomain domain) {
		super(domain);
		// The bundle is looked up once, for the locale that is current when this factory is
		// constructed.
		messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	}

	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project) {
		return new TemplatesPaletteViewer(project);
	}

}
