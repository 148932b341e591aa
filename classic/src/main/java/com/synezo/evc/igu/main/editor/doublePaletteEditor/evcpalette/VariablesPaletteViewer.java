/*
 * Palette viewer whose drawer is built from the project's variables manager, with its title and
 * description taken from the main-window bundle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

public class VariablesPaletteViewer extends EvcPaletteViewer
{
	/**
	 * Main-window strings for the current locale, used for the drawer's title and description.
	 */
	private ResourceBundle bundle;


	public VariablesPaletteViewer(EVCProjectModel evcProjectModel){
		super(evcProjectModel);
		this.initialize();
		bundle = java.util.ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	}

	@Override
	protected PaletteDrawerBase createDrawer() {
		return new VariablesNodePart(getProjectModel().getVariablesManager(),
				bundle.getString("templates"),
				bundle.getString("variablesDescription"));
	}

}
