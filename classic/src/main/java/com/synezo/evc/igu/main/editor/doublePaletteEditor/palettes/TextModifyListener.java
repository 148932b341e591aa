/*
 * On every edit of the widgets palette's search text, sets the current text as the filter of each
 * sub-palette's drawer, then relays out the palette.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;

import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {
	final WidgetsPalette palette;

	TextModifyListener(WidgetsPalette palette) {
		this.palette = palette;
	}

	public void modifyText(ModifyEvent event) {
		List<WidgetPalette> palettesList = WidgetsPalette.getSubPalettesOf(palette);
		for (WidgetPalette subPalette : palettesList) {
			// The text is read from the search panel for each sub-palette, so every drawer gets
			// the same value.
			subPalette.getDrawer().setFilterText(WidgetsPalette.getSearchPanelOf(palette).getSearchText().getText());
		}
		// The relayout runs once, after all drawers have been filtered.
		palette.relayout();
	}

}
