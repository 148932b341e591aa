package com.synezo.pcontrols.plabel;

/**
 * A text label that wraps its text at a given width (setWrappingWidth), drawn as a Text node with
 * the "PXTextLabel" style class.
 */
public class WrappingLabel extends TextLabel {

	public WrappingLabel() {
		super();
		getStyleClass().add(ID);
	}
}
