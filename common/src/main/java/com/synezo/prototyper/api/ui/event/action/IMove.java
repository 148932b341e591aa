/*
 * Targeted action with an effect. The vertical and horizontal movements each pair an IExpression
 * with their own ApiMoveType.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IExpression;

import java.util.Map;

public interface IMove extends ITargetedAction, IEffectAction {

   public enum ApiMoveType {
      MOVE_WITH_CURSOR, MOVE_TO_DRAGSTART, MOVE_TO_POSITION, MOVE_BY_OFFSET, NO_MOVE, EXPR_VALUE,
      PIN_BEGINNING, PIN_CENTER, PIN_END
   }

   public enum ApiMoveOption {
      TOP, LEFT, AXSIS, CONTAINMENT, FLOAT
   }

   public IExpression getApiTop();

   public IExpression getApiLeft();

   public ApiMoveType getApiTopMoveType();

   public ApiMoveType getApiLeftMoveType();

   /**
    * Options are keyed by ApiMoveOption and hold untyped values, so callers cast each value
    * according to its key.
    */
   public Map<ApiMoveOption, Object> getApiMoveOptions();

}
