package com.synezo.prototyper.api.ui.component;

/**
 * A point is as simple as a pair of doubles: it stores a referenced 2D position, 
 * whose meaning depends on the entity being defined (e.g. the point of a line is
 * relative to the frame of the line, etc.).
 */
public interface IPoint {
	
	/**
	 * @return the x coordinate of the point (relatve to internal conventions),
	 * as a percentage value (0 to 100).
	 */
	double getApiX();
	
	/**
	 * @return the y coordinate of the point (relatve to internal conventions),
	 * as a percentage value (0 to 100).
	 */
	double getApiY();
	
}
