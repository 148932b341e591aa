package com.synezo.evc.igu.gef.actions;

/**
 * Enum type that classifies each of the different coordinate frames that may be used to position elements 
 * */
enum PositionReference {
 
	/** The reference is the top left corner of the container*/
	CONTAINER_TOP_LEFT,
	/** The reference are the absolute coordinates of the items as defined in their model definition*/
	MODEL_POSITION,
	/** The reference is the top left corner of the canvas*/
	CANVAS_ABSOLUTE_POSITION,
	/** The reference is the position of the mouse in the canvas */
	MOUSE_LOCATION;
	
	/**
     * This field contains all available values of this enum.
     */
	static private final PositionReference[] allValues = values();
}
