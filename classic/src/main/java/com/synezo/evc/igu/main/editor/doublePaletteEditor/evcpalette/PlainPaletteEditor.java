/*
 * Palette viewer factory whose createNewPaletteViewer builds a TemplatesPalette for the given
 * project and palette; the rest of viewer creation is inherited.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;

public class PlainPaletteEditor extends PaletteViewerFactory
{


	/**
	 * Constructor.
	 *
	 * @param aDomain
	 *            the{@link EditDomain}
	 */
	public PlainPaletteEditor(final EditDomain aDomain)
	{
		super(aDomain);
	}

	/**
	 * Loads the locale.MainWindow bundle for the current locale once per instance. Field
	 * initializers run only after the super constructor has returned.
	 */
	protected ResourceBundle	bundle	= ResourceBundle.getBundle("locale.MainWindow",
																	SXDLocale.getCurrent());


	@Override
	protected EvcPaletteViewer createNewPaletteViewer(final EVCProjectModel aProject,
			final BasePalette aPalette)
	{
		return new TemplatesPalette(aProject, aPalette);
	}


}
