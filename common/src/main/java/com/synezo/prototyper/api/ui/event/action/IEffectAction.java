/*
 * Mixin that gives an action an IEffect; it does not itself extend IAction.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.effect.IEffect;

public interface IEffectAction {

   public IEffect getApiEffect();

}
