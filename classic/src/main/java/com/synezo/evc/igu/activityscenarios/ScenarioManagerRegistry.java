package com.synezo.evc.igu.activityscenarios;

/**
 * Holds the scenario manager of the project being loaded or edited.
 */
public class ScenarioManagerRegistry {

	private static ScenarioManagerRegistry instance;

	private ScenarioManager activeScenarioManager;

	private ScenarioManagerRegistry() {
	}

	public static ScenarioManagerRegistry getInstance() {
		if (instance == null) {
			instance = new ScenarioManagerRegistry();
		}
		return instance;
	}

	public void setActiveScenarioManager(ScenarioManager activeScenarioManager) {
		this.activeScenarioManager = activeScenarioManager;
	}
}
