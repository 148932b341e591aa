/*
 * The two palette kinds, LIST and CAPTURES.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

public enum PaletteKind {

	LIST,
	CAPTURES;
}
