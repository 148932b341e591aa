package com.synezo.pcontrols.plabel;

/**
 * The small variant of the themed label ("PLabel" and "small" style classes).
 */
public class PSmallLabel extends StyledLabel {

	public static final String ID = "PSmallLabel";

	public PSmallLabel() {
		super();
		addStyleVariant("small");
	}
}
