package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreensPaletteViewerProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;

/**
 * Custom PaletteViewerProvider. This palette viewer provider allows the
 * creation of a custom palette viewer that can interact with the containing
 * palette model and the main project model.
 */
public class EVCPaletteViewerProvider extends ScreensPaletteViewerProvider {

	/**
	 * Class constructor.
	 * 
	 * @param domain
	 *            the domain that will hold all the elements of the palettes and
	 *            data interactions.
	 */
	public EVCPaletteViewerProvider(EditDomain domain) {
		super(domain);
	}

	/**
	 * Every palette from this provider, whatever its BasePalette, is shown in a ScreenDrawerViewer
	 * bound to the project model.
	 */
	@Override
	protected EvcPaletteViewer createNewPaletteViewer(
			EVCProjectModel projectModel, BasePalette palette) {

		return new ScreenDrawerViewer(projectModel, palette);
	}

}
