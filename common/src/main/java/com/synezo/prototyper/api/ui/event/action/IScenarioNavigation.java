/*
 * Navigation action whose destination is an IScenario, alongside the inherited new-tab flag.
 */
package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.scenario.IScenario;

public interface IScenarioNavigation extends INavigate {

   public IScenario getApiScenario();

}
