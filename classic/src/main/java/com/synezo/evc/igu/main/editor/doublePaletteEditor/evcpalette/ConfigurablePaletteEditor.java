/*
 * Palette viewer factory that builds a VariablesPalette for each project and palette it is given.
 * It runs the inherited viewer configuration only when the constructor's flag was true; otherwise
 * it skips that step.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;

/**
 * Palette viewer factory whose viewer configuration is applied only when configurable.
 *
 */
public class ConfigurablePaletteEditor extends PaletteViewerFactory
{

	/**
	 * Fixed at construction; when false, configurePaletteViewer leaves the viewer untouched.
	 */
	private boolean	configurable;


	/**
	 * Constructor.
	 *
	 * @param aDomain
	 *            the {@link EditDomain}
	 */
	public ConfigurablePaletteEditor(final EditDomain aDomain, final boolean aConfigurable)
	{
		super(aDomain);
		this.configurable = aConfigurable;
	}


	@Override
	protected void configurePaletteViewer(final PaletteViewer aViewer)
	{
		if (this.configurable)
		{
			super.configurePaletteViewer(aViewer);
		}
	}


	@Override
	protected EvcPaletteViewer createNewPaletteViewer(final EVCProjectModel aProject,
			final BasePalette aPalette)
	{
		return new VariablesPalette(aProject, aPalette);
	}

}
