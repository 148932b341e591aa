package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.model.actions.Screen;

/**
 * Entry for a Screen in the Event Palette.
 *
 */

public class EventPaletteEntry extends
	com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEntry2 {

	/**
	 * Palette entry that wraps a single Screen.
	 */
	public EventPaletteEntry(Screen page) {
		super(page);
	}
}
