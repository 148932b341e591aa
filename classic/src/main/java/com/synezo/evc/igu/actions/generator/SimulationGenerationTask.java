/*
 * Generates the simulation for the current editor canvas using the generator already held by the
 * SimulateAction, so that field must be set before run is called. Scenario info is saved first
 * when enabled, and the comments choice is the only property applied. In development mode the
 * project's images, external and comment-attachment folders are copied into the output folder
 * before index.html is opened in the browser. Exceptions are wrapped in InvocationTargetException
 * for GenerationRunnable, and the monitor is closed in every case.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.generator.application.simulation.SimulationGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.utils.PropertyType;
import com.synezo.util.file.FileUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

class SimulationGenerationTask implements IRunnableWithProgress {
	final SimulateAction action;
	private final Boolean includeComments;
	private final String outputDir;

	SimulationGenerationTask(SimulateAction action, Boolean includeComments, String outputDir) {
		this.action = action;
		this.includeComments = includeComments;
		this.outputDir = outputDir;

	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(Messages2.getMessage("AbstractGeneratorAction.6"), IProgressMonitor.UNKNOWN);

		try {
			if (action.project.getSimulationSettings().getIncludeScenarios()) {
				// Runs on the display thread and blocks until the scenario info is saved.
				Display.getDefault().syncExec(new SimulationScenariosSaver(SimulationGenerationTask.this));
			}
			HashMap<PropertyType, Object> properties = new HashMap<PropertyType, Object>();
			properties.put(PropertyType.COMMENTABLE, includeComments);
			action.generator.applyProperties(properties);
			((SimulationGenerator) action.generator).generateCanvas(EditorManager.getCurrentCanvas(), action.chooseOutputPath());
			if (Platform.inDevelopmentMode()) {
				// A failed copy is only logged; the browser still opens on the generated output.
				try {
					FileUtils.copyDirectoryTo(action.project.getPath() + "/images", outputDir + "/images");
					FileUtils.copyDirectoryTo(action.project.getPath() + "/external", outputDir + "/external");
					FileUtils.copyDirectoryTo(action.project.getPath() + "/comments/attachments",
							outputDir + "/comments/attachments");
				} catch (IOException err) {
					GefUtilities.prototyperLogger.error("copying images failed", err);
				}

			}

			action.openInBrowser(outputDir + "/index.html");
		} catch (GeneratorException e) {
			throw new InvocationTargetException(e);
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
}
