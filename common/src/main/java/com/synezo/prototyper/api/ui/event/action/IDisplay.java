/*
 * Targeted action with an effect whose ApiDisplayType picks SHOW or HIDE.
 */
package com.synezo.prototyper.api.ui.event.action;

public interface IDisplay extends ITargetedAction, IEffectAction {

   public enum ApiDisplayType {
      SHOW, HIDE
   }

   public ApiDisplayType getApiDisplayType();

}
