/*
 * Targeted action with an effect that sets width and height, each from an IExpression.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IExpression;

public interface IResize extends ITargetedAction, IEffectAction {

   /**
    * Each axis has its own resize type, so width and height may be resized differently.
    */
   public enum ApiResizeType {
      NO_RESIZE, EXPR_VALUE, PERCENTAGE
   }

   public IExpression getApiWidth();

   public IExpression getApiHeight();

   public ApiResizeType getApiWidthResizeType();

   public ApiResizeType getApiHeightResizeType();

}
