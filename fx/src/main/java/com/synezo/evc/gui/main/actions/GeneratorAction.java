/*
 * Runs a named generator over the current project behind a progress dialog. run loads the current
 * project into the shared project field and builds a change set tagged with its loaded version. It
 * then asks the subclass for a generator name and wraps generate in a StatusTask for
 * executeWithProgress. The base generate only refreshes canvas snapshots. The property helpers
 * build maps that subclasses can pass on, and getMetricParams describes the run for metrics.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.utils.PropertyType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public abstract class GeneratorAction extends Action {

	/**
	 * run sets this from the current project, replacing any value given to setProject. generate
	 * and getMetricParams read it, so it must be set before either is called.
	 */
	protected EVCProjectModel project;

	// returns the name of the generator to run, or null to stop the action.
	protected abstract String getGeneratorName();

	/**
	 * Runs the generation step for the given generator
	 *
	 * @param generatorName  Target
	 * @throws GeneratorException
	 */
	protected void generate(String generatorName) throws GeneratorException {
		// Snapshots are refreshed only when the project enables them, and the change set is tagged
		// with the loaded version before its canvases are passed on.
		if (project.getSettings().isSnapshotsEnabled()) {
			ProjectChangeSet changeSet = ProjectChangeSet.fromModel(project);
			changeSet.setVersion(project.getLoadedVersion());
			ImageUtils.updateSnapshots(project.getPath(), changeSet.getAllCanvases(), new ArrayList<>(), true, false);
		}
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

	@Override
	public ActionStatus run() {
		project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

		ProjectChangeSet changeSet = ProjectChangeSet.fromModel(project);
		changeSet.setVersion(project.getLoadedVersion());

		// A null name ends the action as CANCELLED before any task or progress dialog is created.
		String request = getGeneratorName();
		if (request == null) {
			return ActionStatus.CANCELLED;
		}
		StatusTask job = createGenerationTask(request);
		return executeWithProgress(job, Messages.getMessage("AbstractGeneratorAction.progress"));
	}

	// Creates the task that runs the generation
	private StatusTask createGenerationTask(String generatorName) {
		// Only GeneratorException is turned into ERROR; any other exception from generate is not
		// caught here.
		return  () -> {
			try {
				generate(generatorName);
			} catch (GeneratorException e) {
				return ActionStatus.ERROR;
			}
			return ActionStatus.OK;
		};
	}

	protected String getGeneratorBundlePath() {
		// The bundle's root entry is resolved to a file URL and its path is returned; an
		// IOException yields an empty string.
		Bundle bundle = Platform.getBundle("com.synezo.prototyper.generator");
		try {
			URL r = FileLocator.toFileURL(bundle.getEntry(""));
			return r.getFile();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Returns a map of extra params to be reported about the generation
	 *
	 * @return a map of extra params to be reported about the generation
	 */
	@Override
	public HashMap<String, Object> getMetricParams() {
		HashMap<String, Object> params = new HashMap<>();
		String browser = MetricsReporter.getInstance().getBrowserName();
		// The browser is reported, lower-cased, only when a name is known. Device and scale are
		// always added, so project must not be null.
		if (!browser.isEmpty()) {
			params.put("browser", browser.toLowerCase());
		}
		params.put("device", project.getDevice().name());
		params.put("scale", project.getSimulationSettings().getScale());
		return params;
	}

	protected HashMap<PropertyType, Object> getDefaultProperties() {
		HashMap<PropertyType, Object> props = new HashMap<>();
		// Features the perspective lacks are switched off, and nothing is added for features it
		// has. For example, a perspective with scenarios and requirements but no license info
		// yields only SHOWTOPPANEL set to true.
		if (!Application.instance.getPerspective().hasScenarios()) {
			props.put(PropertyType.SCENARIOS, false);
		}
		if (!Application.instance.getPerspective().hasRequirements()) {
			props.put(PropertyType.REQUIREMENTS, false);
		}
		if (!Application.instance.getPerspective().hasLicenseInfo()) {
			props.put(PropertyType.SHOWTOPPANEL, true);
		}
		return props;
	}

	/**
	 * Obtain default properties and adds extra ones for Prototyper generation
	 */
	protected HashMap<PropertyType, Object> getGenerationProperties() {
		HashMap<PropertyType, Object> props = new HashMap<>();
		props.putAll(getDefaultProperties());
		// Added after the defaults, so these two entries override any same key from
		// getDefaultProperties.
		props.put(PropertyType.LIMITED_GENERATION, Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid());
		props.put(PropertyType.ONLINE, false);
		return props;
	}
}
