package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * Palette viewer for screens.
 */
public class ScreensPaletteViewer extends AbstractPaletteDrawer
{
	/**
	 * Creates a new palette viewer for showing screens
	 */
	public ScreensPaletteViewer(EVCProjectModel evcProjectModel)
	{
		// The drawer must be initialized before drop listeners are attached.
		super(evcProjectModel);
		initialize();

		// Comments and requirements can be dropped onto the screens palette.
		addDropTargetListener(new CommentDropTargetListener(this));
		addDropTargetListener(new RequirementDropTargetListener(this));
	}

	@Override
	protected ModelPaletteDrawer createDrawer() 
	{
		// The drawer title comes from the "groupAll" key of the parameter bundle.
		return new ScreenPaletteDrawer(
				getProjectModel(), 
				parameterBundle.getString("groupAll"),
				mainWindowBundle.getString("screensTabDescription"));
	}
}
