package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetsPaletteViewer;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.pcontrols.PComposite;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;

public class TypedPaletteEditor extends PaletteViewerFactory
{

	private PaletteSource			paletteType;

	/**
	 * Set only in createViewer and read in createNewPaletteViewer. It stays null if a viewer is
	 * created by any other path.
	 */
	private WidgetLibrary	widgetLibrary;

	/**
	 * Constructor.
	 *
	 * @param aDomain
	 *            the {@link EditDomain}
	 */

	public TypedPaletteEditor(final EditDomain aDomain, final IEVCEditor aEditor,
			final PaletteSource aType)
	{
		// The editor argument is not stored by this class.
		super(aDomain);
		this.paletteType = aType;
	}


	/**
	 * Change the type of the Palette. WARNING - This method does not replace the{@link
	 * PaletteViewer}.
	 *
	 * @param aType
	 */
	public void setPaletteType(final PaletteSource aType)
	{
		// Affects only viewers created after this call; an existing viewer keeps the type it was
		// built with.
		this.paletteType = aType;
	}


	/**
	 * Creates the viewer of this palette. the{@link TypedPaletteEditor} object does not
	 * own the data to build the palette so it's required to be passed.
	 *
	 * @param aParent
	 * @param aDomain
	 * @param aProjectModel
	 * @param aWidgetAlternativeLibrary
	 * @param aBasePalette
	 * @return the{@link PaletteViewer}
	 */
	public final PaletteViewer createViewer(final PComposite aParent,
			final EditDomain aDomain, final EVCProjectModel aProjectModel,
			final WidgetLibrary aWidgetAlternativeLibrary, final BasePalette aBasePalette)
	{
		// Assigned before super.createPaletteViewer, so the library is in place if that call
		// reaches createNewPaletteViewer.
		this.widgetLibrary = aWidgetAlternativeLibrary;
		final EvcPaletteViewer lPaletteViewer = (EvcPaletteViewer) super
				.createPaletteViewer(aParent, aDomain, aProjectModel, aBasePalette);
		// Contents track the viewport width, so entries resize with the panel instead of scrolling
		// sideways.
		lPaletteViewer.getScrollControl().getViewport().setContentsTracksWidth(true);
		return lPaletteViewer;
	}


	@Override
	protected EvcPaletteViewer createNewPaletteViewer(final EVCProjectModel aProject,
			final BasePalette aPalette)
	{
		// Scenario widgets get their own viewer class; every other source builds a WidgetPalette
		// with the same library.
		if (this.paletteType == PaletteSource.SCENARIO_WIDGETS)
		{
			return new ScenarioWidgetsPaletteViewer(aProject, this.widgetLibrary, aPalette);
		}
		else
		{
			return new WidgetPalette(aProject, this.paletteType, this.widgetLibrary,
					aPalette);
		}
	}

}
