package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

/**
 * The property a model fires when its text changes, on which the text edit parts refresh.
 */
public class DragManager {

	public static final String TEXT_CHANGED = "_text";
}
