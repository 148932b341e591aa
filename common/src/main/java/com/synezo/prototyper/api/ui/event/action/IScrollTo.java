/*
 * Targeted action with an effect whose ApiScrollType scrolls both axes, only X, or only Y.
 */
package com.synezo.prototyper.api.ui.event.action;

public interface IScrollTo extends ITargetedAction, IEffectAction {

   public enum ApiScrollType {
      SCROLL_XY, SCROLL_X, SCROLL_Y
   }

   public ApiScrollType getApiScrollType();
}
