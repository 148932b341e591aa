/*
 * Scenario note component with one extra flag, getApiAutoFit.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioNote extends IScenarioComponent {
    public boolean getApiAutoFit();
}
