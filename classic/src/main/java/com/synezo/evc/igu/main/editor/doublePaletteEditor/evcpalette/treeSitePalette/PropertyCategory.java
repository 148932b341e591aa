package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

/**
 * Listing of categories displayed in {@link PropertiesComposite}.
 *
 */
public enum PropertyCategory {
	/**
	 * Each constant also keys the saved expanded state of its panel in PaletteSettings.
	 */
	GENERAL,
	POSITION_AND_SIZE,
	LAYOUT,
	BACKGROUND_AND_TRANSPARENCY,
	TEXT,
	BORDER,
	PADDING;
}
