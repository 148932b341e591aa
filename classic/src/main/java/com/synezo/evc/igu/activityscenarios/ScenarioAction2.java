/*
 * Action node kind that adds nothing to the common node contract.
 */
package com.synezo.evc.igu.activityscenarios;

public interface ScenarioAction2 extends ScenarioNode {
}
