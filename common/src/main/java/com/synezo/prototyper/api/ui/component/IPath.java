package com.synezo.prototyper.api.ui.component;

/**
 * A drawing described by calling move,line and curve over a graphics objects. 
 * This drawing is neither rich text, nor open or close and therefore it cannot
 * be rotated by 90 degrees.
 * 
 * A shape is converted into a path when moved from its back layer, to the middle
 * layer where selected items are placed.  
 */
public interface IPath extends ICanvasComponent {
	
}
