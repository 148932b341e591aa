/*
 * Page node kind that adds no members to the common node contract.
 */
package com.synezo.evc.igu.activityscenarios;

public interface ScenarioPage extends ScenarioNode {

} // ScenarioPage
