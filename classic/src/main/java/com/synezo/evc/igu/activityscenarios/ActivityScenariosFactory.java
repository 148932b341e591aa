/*
 * Factory for the scenario model objects: the scenario itself, the action, page, decision and note
 * node kinds, transitions and contexts, plus access to the package that describes them.
 */
package com.synezo.evc.igu.activityscenarios;

import com.synezo.evc.igu.activityscenarios.impl.ActivityscenariosFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ActivityScenariosFactory extends EFactory {
	/**
	 * Set when this interface is first loaded, so the implementation's init runs before any create
	 * call made through INSTANCE.
	 */
	ActivityScenariosFactory INSTANCE = ActivityscenariosFactoryImpl.init();

	ActivityScenario createActivityScenario();

	ScenarioTransition createScenarioTransition();

	ScenarioAction2 createScenarioAction();

	ScenarioPage createScenarioPage();

	ScenarioDecision2 createScenarioDecision();

	ScenarioNote2 createScenarioNote();

	ScenarioContext createScenarioContext();

	ActivityScenariosPackage getActivityscenariosPackage();

} //ActivityScenariosFactory
