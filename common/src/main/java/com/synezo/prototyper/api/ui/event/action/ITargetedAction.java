/*
 * Action with targets; the element type T is inferred at each call site and is not checked at
 * runtime.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.ITarget;

import java.util.List;

public interface ITargetedAction extends IAction {

   public <T extends ITarget> List<T> getApiTargets();
}
