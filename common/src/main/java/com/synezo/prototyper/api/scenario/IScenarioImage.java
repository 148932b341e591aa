/*
 * Image node in a scenario; declares nothing beyond IScenarioNode.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioImage extends IScenarioNode {
}
