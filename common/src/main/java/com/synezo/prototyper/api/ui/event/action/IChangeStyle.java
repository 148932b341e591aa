/*
 * Targeted action that also has an effect and supplies an IStyle.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.IStyle;

public interface IChangeStyle extends ITargetedAction, IEffectAction {

   public IStyle getApiStyle();

}
