/*
 * Square scenario shape; adds nothing to IScenarioShape's methods.
 */
package com.synezo.prototyper.api.scenario;

public interface IScenarioSquare extends IScenarioShape {
}
