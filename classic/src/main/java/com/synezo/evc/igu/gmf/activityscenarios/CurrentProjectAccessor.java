package com.synezo.evc.igu.gmf.activityscenarios;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;

/**
 * Pretty obvious, but just gets current project
 */
public class CurrentProjectAccessor {
	/**
	 * Gets the current project as a scenario project model.
	 * @param model context current model
	 * @return scenario project
	 */
	public static ScenarioProjectModel getCurrentProject3(ActivityScenario model) {
		// The cast throws ClassCastException when the current project is not a
		// ScenarioProjectModel.
		return (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
	}
}
