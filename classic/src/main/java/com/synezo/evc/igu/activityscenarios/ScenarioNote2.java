/*
 * Note node kind that also exposes one incoming transition besides the inherited incoming list.
 */
package com.synezo.evc.igu.activityscenarios;

public interface ScenarioNote2 extends ScenarioNode {
	ScenarioTransition getIncomingTransition();

}
