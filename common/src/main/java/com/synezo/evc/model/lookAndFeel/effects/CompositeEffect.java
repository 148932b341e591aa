package com.synezo.evc.model.lookAndFeel.effects;

/**
 * An effect made of several effects, edited as a list of effects.
 */
public interface CompositeEffect {
}
