/*
 * Screen-action palette drawer that turns each model it receives into a ScreenPaletteItem entry.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenActionPaletteDrawer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class ScreenActionDrawer extends ScreenActionPaletteDrawer{

	public ScreenActionDrawer(EVCProjectModel model, String name, String desc) {
		super(model, name, desc);
	
	}

	 @Override
	protected NamedToolEntry createNewEntry(AbstractModel model) {
		// The model must be an AbstractCanvas; any other type fails the cast with a
		// ClassCastException.
		return new ScreenPaletteItem((AbstractCanvas) model);
	}

}
