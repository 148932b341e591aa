package com.synezo.evc.gef.models;

/**
 * Keys identifying the kinds of model.
 */
public enum ModelTypes {

	/**
	 * The selection model type.
	 */
	SELECTION,

	/**
	 * The canvas model type.
	 */
	CANVAS,
	
	/**
	 * Model type for text editing.
	 */
	EDITING_TEXT,
	
	PATH_HANDLE,
	
	GRADIENT,
	
	GRADIENT_INDEX,
	
}
