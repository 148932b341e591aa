/*
 * Targeted action with an effect, pairing one angle IExpression with an ApiRotateType that says
 * how the angle applies.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IExpression;

public interface IRotate extends ITargetedAction, IEffectAction {

   public enum ApiRotateType {
      ROTATE_TO, ROTATE_BY, EXPR_VALUE
   }

   public IExpression getApiAngle();

   public ApiRotateType getApiRotateType();

}
