/*
 * Creates the scenarios viewer through the owner and stores it on the owner, where the scenario
 * tasks read it.
 */
package com.synezo.evc.igu.actions.documentation;

class ScenarioInitTask implements Runnable {
	final DocumentationPrintAction owner;

	ScenarioInitTask(final DocumentationPrintAction printAction) {
		this.owner = printAction;
	}

	@Override
	public void run() {
		owner.scenariosViewer = owner.createScenariosViewer();
	}

}
