/*
 * Gives five PropertyCategory values shorter static names, and each field refers to the same
 * object as its PropertyCategory counterpart.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

/**
 * Short names of the property panel categories.
 */
public class a {

	public static final PropertyCategory GENERAL = PropertyCategory.GENERAL;
	public static final PropertyCategory POSITION_AND_SIZE = PropertyCategory.POSITION_AND_SIZE;
	public static final PropertyCategory BACKGROUND_AND_TRANSPARENCY = PropertyCategory.BACKGROUND_AND_TRANSPARENCY;
	public static final PropertyCategory TEXT = PropertyCategory.TEXT;
	public static final PropertyCategory BORDER = PropertyCategory.BORDER;

	/**
	 * Private, so the class serves only its static fields.
	 */
	private a() {
	}
}
