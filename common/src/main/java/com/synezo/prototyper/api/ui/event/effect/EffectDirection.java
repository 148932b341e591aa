package com.synezo.prototyper.api.ui.event.effect;

/**
 * toString is not overridden, so the constant names are the text form.
 */
public enum EffectDirection {
	/**
	 * Expresses the direction in which the effect is applied.
	 * 
	 * !The specific meaning of each possible value depends on the type of
	 * effect applied.
	 */
	UP, DOWN, LEFT, RIGHT
}
