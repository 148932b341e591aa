/*
 * Decision node in a scenario; declares nothing beyond IScenarioNode.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioDecision extends IScenarioNode {
}
