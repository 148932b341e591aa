/*
 * Lists the ten property sections as enum constants, in declaration order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

public enum PropertySection {
	GENERAL, POSITION_AND_SIZE, LAYOUT, SVG_BACKGROUND, BACKGROUND_AND_TRANSPARENCY, TEXT, BORDER, PADDING, SHADOW, SPACING;
}
