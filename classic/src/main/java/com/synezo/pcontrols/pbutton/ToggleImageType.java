package com.synezo.pcontrols.pbutton;

/** 
 * This typed list includes the types of images that can be shown next to
 * the button. Each type has associated images for showing the disabled state.
 */
public enum ToggleImageType {
	/**
	 * Rounded checkbox images, with enabled and disabled variants.
	 */
	CHECK_ROUNDED,
	/**
	 * Squared checkbox images taken from the theme, with enabled and
	 * disabled variants.
	 */
	CHECK_SQUARED,
	/**
	 * Clean checkbox images, with enabled and disabled variants.
	 */
	CHECK_CLEAN,
	/**
	 * On/off toggle images, with enabled and disabled variants.
	 */
	CHECK_ONOFF,
	/**
	 * Radio button images taken from the theme, with enabled and disabled
	 * variants.
	 */
	RADIO,
	/**
	 * No image should be placed next to this button.
	 */
	NONE
}
