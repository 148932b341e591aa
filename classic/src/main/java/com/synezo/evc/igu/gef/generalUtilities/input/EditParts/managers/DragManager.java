package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

/**
 * The property a model fires when its text changes, on which the text edit parts refresh.
 */
public class DragManager {

	public static final String TEXT_CHANGED = "_text";

	/** The text a prefilled cell editor starts with when it takes the focus; null leaves its text. */
	String prefilledText = null;
}
