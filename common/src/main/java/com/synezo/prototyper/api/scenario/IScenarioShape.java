/*
 * Scenario component whose shape kind is given as a string.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioShape extends IScenarioComponent {
    public String getApiShape();
}
