/*
 * Four slide directions, kept as an enum separate from EffectType's SLIDE constants.
 */
package com.synezo.prototyper.api.ui.event.effect;

public enum SlideDirection {

   UP, DOWN, LEFT, RIGHT
}
