/*
 * Targeted action exposing a single IFunction and, separately, a list of IFunction values.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IFunction;

import java.util.List;

public interface IPagination extends ITargetedAction {

   public IFunction getApiFunction();

   public List<IFunction> getApiFunctions();
}
