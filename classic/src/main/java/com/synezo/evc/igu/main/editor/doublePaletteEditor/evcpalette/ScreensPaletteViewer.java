package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.CommentDropTargetListener;
import com.synezo.evc.igu.main.RequirementDropTargetListener;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.ui.palette.PaletteViewerPreferences;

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

	/**
	 * Redraws the screens' entries, so their captures are rendered again.
	 */
	public void refreshCaptures()
	{
		refreshDrawer();
	}

	/**
	 * Shows the screens as their captures (the palette's icons layout).
	 */
	public void showCaptures()
	{
		getPaletteViewerPreferences().setLayoutSetting(PaletteViewerPreferences.LAYOUT_ICONS);
		updateView();
	}
}
