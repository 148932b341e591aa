/*
 * Interface for one scenario in the model: a name, a description, and two EMF lists holding its
 * nodes and the transitions between them.
 */
package com.synezo.evc.igu.activityscenarios;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ActivityScenario extends EObject {
	EList<ScenarioNode> getScenarioNodes();

	String getName();

	String getDescription();

	void setName(String value);

	void setDescription(String value);

	EList<ScenarioTransition> getScenarioTransitions();

} // ActivityScenario
