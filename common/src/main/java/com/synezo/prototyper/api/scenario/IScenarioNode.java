/*
 * Common parent of the action, decision, image and screen scenario nodes.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioNode extends IScenarioComponent {
}
