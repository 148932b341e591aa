/*
 * Action node in a scenario; declares nothing beyond IScenarioNode.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioAction extends IScenarioNode {
}
