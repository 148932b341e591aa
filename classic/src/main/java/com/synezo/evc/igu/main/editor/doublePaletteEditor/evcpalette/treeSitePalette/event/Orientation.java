package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

/**
 * Direction in which an events palette lays out its cases and actions.
 */
public enum Orientation {
	HORIZONTAL,
	VERTICAL
}
