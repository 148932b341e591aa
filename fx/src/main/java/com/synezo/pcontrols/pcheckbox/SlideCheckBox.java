package com.synezo.pcontrols.pcheckbox;

/**
 * Default CheckBox in sliding style
 */
public class SlideCheckBox extends TypedCheckBox {

	/**
	 * FXMl tag
	 */
	public static final String ID = "PCheckBox";

	public SlideCheckBox() {
		// The superclass constructor has already applied TICK. setType swaps it for SLIDE.
		setType(CheckType.SLIDE);
	}
}
