/*
 * Supplies the viewers for the screens palette. createNewPaletteViewer returns a
 * ScreenPaletteViewer for the given project and palette model, and configurePaletteViewer keeps
 * the base configuration before replacing the context menu.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteViewerFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.IMenuManager;

public class ScreensPaletteViewerProvider extends PaletteViewerFactory {

	public ScreensPaletteViewerProvider(EditDomain editDomain) {
		super(editDomain);
	}

	@Override
	protected void configurePaletteViewer(PaletteViewer viewer) {
		super.configurePaletteViewer(viewer);

		// This provider's buildContextMenu adds nothing, so the menu it manages stays empty.
		viewer.setContextMenu(new ContextMenuProvider(viewer) {

			@Override
			public void buildContextMenu(IMenuManager menu) {
			}

		});
	}

	@Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel project, BasePalette paletteModel) {
		return new ScreenPaletteViewer(project, paletteModel);
	}

}
