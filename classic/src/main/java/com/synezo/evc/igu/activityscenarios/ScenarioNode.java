/*
 * Common contract of the scenario node kinds. Each node has a name, an action id and an action
 * uuid, a reference to its owning scenario, and lists of the transitions leaving and entering it.
 */
package com.synezo.evc.igu.activityscenarios;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ScenarioNode extends EObject {
	String getName();

	void setName(String value);

	String getActionId();

	void setActionId(String value);

	String getActionUuid();

	void setActionUuid(String value);

	ActivityScenario getActivityScenario();

	void setActivityScenario(ActivityScenario value);

	EList<ScenarioTransition> getOutgoingTransitions();

	EList<ScenarioTransition> getIncomingTransitions();

} // ScenarioNode
