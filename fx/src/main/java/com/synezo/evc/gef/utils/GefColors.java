package com.synezo.evc.gef.utils;

import javafx.scene.paint.Color;

/**
 * Colors of the canvas decorations that the editor windows share with the viewer.
 */
public class GefColors {

	/** Outline of the element highlighted by the onboarding tour: the accent blue of selections. */
	public static final Color HIGHLIGHT = ColorPalette.ACCENT_BLUE;
	/** Fill of a numbered marker badge, as drawn by the numbered marker feedback. */
	public static final Color MARKER_FILL = ColorPalette.PURE_BLACK;
	/** Drop shadow of a numbered marker badge. */
	public static final Color MARKER_SHADOW = ColorPalette.SLATE_GRAY;
	/** Background of the panel selector shown over a dynamic panel. */
	public static final Color PANEL_SELECTOR_BACKGROUND = ColorPalette.VERY_PALE_GRAY;
}
