/*
 * Base contract the action interfaces extend: an execution type and a boxed delay.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.EventExecutionType;

public interface IAction {

   EventExecutionType getApiActionExecutionType();

   Long getApiExecutionDelay();
}
