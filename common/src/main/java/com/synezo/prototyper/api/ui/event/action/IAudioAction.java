/*
 * Targeted action with a boxed play flag, which the type allows to be null.
 */
package com.synezo.prototyper.api.ui.event.action;

public interface IAudioAction extends ITargetedAction {

   public Boolean isApiPlay();

}
