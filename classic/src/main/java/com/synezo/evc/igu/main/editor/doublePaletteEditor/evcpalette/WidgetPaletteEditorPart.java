/*
 * Palette factory whose viewers show components. It loads the main window message bundle for the
 * current locale when constructed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;

public class WidgetPaletteEditorPart extends BasePaletteFactory {
	protected ResourceBundle messages;

	public WidgetPaletteEditorPart(EditDomain domain) {
		super(domain);
		// The locale is fixed at construction time.
		messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	}

	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project) {
		return new ComponentsPaletteViewer(project);
	}
}
