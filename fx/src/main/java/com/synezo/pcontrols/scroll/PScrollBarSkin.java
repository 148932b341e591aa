package com.synezo.pcontrols.scroll;

import javafx.scene.control.skin.ScrollBarSkin;

/**
 * Skin of PScrollBar: OpenJFX's scroll bar skin, under the bar's own style class so that the
 * controls' style sheets can draw it.
 */
public class PScrollBarSkin extends ScrollBarSkin {

	public static final String STYLE_CLASS = "PScrollBar";

	public PScrollBarSkin(PScrollBar scrollBar) {
		super(scrollBar);
		if (!scrollBar.getStyleClass().contains(STYLE_CLASS)) {
			scrollBar.getStyleClass().add(STYLE_CLASS);
		}
	}
}
