/*
 * Targeted action that also names an ICanvasComponent as the destination container.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.component.ICanvasComponent;

public interface IInsertInto extends ITargetedAction {

   public ICanvasComponent getApiTargetContainer();

}
