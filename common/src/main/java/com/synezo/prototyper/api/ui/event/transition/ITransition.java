/*
 * Transition that pairs a TransitionType with a primitive int duration, which cannot be null.
 */
package com.synezo.prototyper.api.ui.event.transition;

public interface ITransition {

   public TransitionType getApiTransitionType();

   public int getApiDuration();
}
