/*
 * Saves the project's scenario info on the display thread for SimulationGenerationTask, treating
 * the project as a ScenarioProjectModel. Errors are reported and not rethrown, so generation goes
 * on.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.senderror.client.ErrorReporter;

class SimulationScenariosSaver implements Runnable {
	final SimulationGenerationTask task;

	SimulationScenariosSaver(SimulationGenerationTask generationTask) {
		this.task = generationTask;
	}

	@Override
	public void run() {
		try {
			// The translator utilities are bound to the project and its file manager before the
			// save uses them.
			TranslatorsUtilities utils = new TranslatorsUtilities();
			utils.setProject(this.task.action.project);
			utils.setFileManager(this.task.action.project.getFileManager());
			((ScenarioProjectModel) this.task.action.project).saveScenariosInfo(utils, false);
		} catch (Exception e1) {
			e1.printStackTrace();
			ErrorReporter.reportFatalError(e1);
		}
	}
}
