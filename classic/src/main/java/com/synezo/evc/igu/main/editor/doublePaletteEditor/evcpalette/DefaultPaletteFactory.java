/*
 * Default factory; every viewer it creates is an ObjectsPaletteViewer for the given project.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;

/**
 * Basic and common factory class for creating general EvcPaletteViewer
 */
public class DefaultPaletteFactory extends BasePaletteFactory
{
	/**
	 * Main-window strings for the current locale, loaded once per factory and visible to
	 * subclasses.
	 */
	protected ResourceBundle bundle;

	public DefaultPaletteFactory(EditDomain domain)
	{
		super(domain);
		bundle = java.util.ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	}
	
	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel evcProjectModel) {
		return new ObjectsPaletteViewer(evcProjectModel);
	}


}
