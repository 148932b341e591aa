/*
 * Navigation action that also supplies an ITransition with a type and a duration.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.transition.ITransition;

public interface IBackwardNavigation extends INavigate {

   public ITransition getApiTransition();

}
