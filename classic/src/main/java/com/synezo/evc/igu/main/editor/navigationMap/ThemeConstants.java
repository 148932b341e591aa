package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.graphics.Color;

/**
 * Colours of the site map's secondary buttons: the greys of the theme, beside the blue of its
 * primary "Save as image" button.
 */
class ThemeConstants {

	static final Color secondaryButtonBackground = ThemeResources.colorHex484D50;

	static final Color secondaryButtonHover = ThemeResources.colorHex393E41;

	static final Color secondaryButtonDefault = ThemeResources.colorHex5F6568;

	private ThemeConstants() {
	}
}
