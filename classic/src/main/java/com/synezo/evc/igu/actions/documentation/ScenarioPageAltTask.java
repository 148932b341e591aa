/*
 * Exports the requirements of one activity scenario through DocumentationImageUtils. It uses the
 * owner's scenarios viewer, requirement categories, include-all switch, editing domain and output
 * folder. The owner's scenarios viewer must already exist, and the scenario is cast to
 * ActivityScenarioModel. The values 145 and 136 match the comments counterpart, and exceptions are
 * rethrown unchecked.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.core.runtime.IProgressMonitor;

class ScenarioPageAltTask implements Runnable {

	final DocumentationPrintAction owner;
	private final AbstractModel scenario;
	private final IProgressMonitor monitor;

	ScenarioPageAltTask(final DocumentationPrintAction printAction,
			final AbstractModel scenario, final IProgressMonitor monitor) {
		this.owner = printAction;
		this.scenario = scenario;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {

			DocumentationImageUtils.exportScenarioRequirements(
					owner.scenariosViewer,
					(ActivityScenarioModel) scenario,
					owner.requirementCategories,
					owner.includeRequirementsAll,
					145,
					136,
					monitor, owner.editingDomain,
					owner.outputFolder);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

}
