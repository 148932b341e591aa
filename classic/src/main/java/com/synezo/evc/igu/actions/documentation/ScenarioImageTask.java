/*
 * Renders one activity scenario to a jpg named after its uuid in the owner's output folder. It
 * uses the owner's scenarios viewer and editing domain and reports to the given monitor. The
 * scenario is cast to ActivityScenarioModel, and any exception is rethrown unchecked.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

class ScenarioImageTask implements Runnable {
	final DocumentationPrintAction owner;
	private final AbstractModel scenario;
	private final IProgressMonitor monitor;

	ScenarioImageTask(final DocumentationPrintAction printAction,
			final AbstractModel scenario, final IProgressMonitor monitor) {
		this.owner = printAction;
		this.scenario = scenario;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			owner.renderScenarioImage((ActivityScenarioModel) scenario,
					this.owner.scenariosViewer, this.owner.editingDomain, monitor,
					owner.outputFolder + File.separator
							+ scenario.getUuid() + ".jpg");
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}

	}

}
