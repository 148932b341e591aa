/*
 * Scenario node referring to a prototype screen by its id string.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioScreen extends IScenarioNode {
    public String getApiScreenId();
}
