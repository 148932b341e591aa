/*
 * Palette viewer for a project's variables. The constructor creates a grab tool and loads the
 * localized MainWindow bundle, and createDrawer builds a VariablesPalette2 drawer from the
 * project's variables manager, labelled with the bundle's "templates" text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

public class VariablesPalette extends EvcPaletteViewer {

	private ResourceBundle bundle;

	public VariablesPalette(EVCProjectModel projectModel, BasePalette associatedPalette) {
		super(projectModel, associatedPalette);
		createGrabTool();
		bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	}

	@Override
	protected ModelPaletteDrawer createDrawer() {
		return new VariablesPalette2(getProjectModel().getVariablesManager(), bundle.getString("templates"), bundle.getString("variablesDescription") + " ");
	}

}
