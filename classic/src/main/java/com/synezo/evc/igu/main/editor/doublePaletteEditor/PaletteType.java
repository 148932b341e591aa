package com.synezo.evc.igu.main.editor.doublePaletteEditor;

/**
 * Is used by {@link PaletteTabCombo} to know if the layout editor is in design or navigation map mode.
 */
public enum PaletteType {
	/** Means layout editor is in GEF design mode*/
	DESIGN,
	/** Means layout editor is in GEF navigation map mode*/
	NAVIGATION_MAP;
}
