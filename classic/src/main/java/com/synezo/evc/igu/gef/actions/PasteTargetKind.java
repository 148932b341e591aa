package com.synezo.evc.igu.gef.actions;

/**
 * Enum type that classifies the kind of component from which the user requested the copying of items 
 * in relation of the component where they are pasted.
 * */ 
enum PasteTargetKind {
	
	/** Items were copied from the canvas and pasted in the canvas*/
	CANVAS_CANVAS,
	/** Items where copied from the same container*/
	CONTAINER_CONTAINER,
	/** Items were copied from the canvas and pasted in a container*/
	CANVAS_CONTAINER,
	/** Items were copied from a container and pasted in the canvas*/
	CONTAINER_CANVAS,
	/** Items were copied from different containers and pasted together*/
	MULTIPLE_CONTAINERS;
	
	/**
     * This field contains all available values of this enum.
     */
	static private final PasteTargetKind[] allValues = values();
}
