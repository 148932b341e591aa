/*
 * Palette item for an abstract canvas that adds nothing to ScreenPaletteEntry and only passes the
 * canvas to it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteEntry;
import com.synezo.evc.model.actions.AbstractCanvas;

public class ScreenPaletteItem extends ScreenPaletteEntry {

	public ScreenPaletteItem(AbstractCanvas s) {
		super(s);
	}//ScreenPaletteItem
	
}
