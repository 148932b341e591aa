/*
 * Holds the axis and animation-style enums that the animatable containers switch on.
 */
package com.synezo.pcontrols.animatable;

public class AnimationEnum {

	public static enum Direction {
		VERTICAL,
		HORIZONTAL
	}
	
	public static enum AnimationType {
		NONE,
		RESIZE,
		FADE
	}
}
