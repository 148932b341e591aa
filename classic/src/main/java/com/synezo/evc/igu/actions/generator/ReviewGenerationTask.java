/*
 * Builds the HTML review under a progress dialog. It optionally saves scenario info, then creates
 * a ReviewGenerator for the project and stores it on the action. After applying the share settings
 * and export properties, it generates and opens the resulting index.html in the browser. Any
 * Exception or Error is rethrown wrapped in InvocationTargetException so GenerationRunnable can
 * unwrap and classify it, and the monitor is closed in every case.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.generator.application.review.ReviewGenerator;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

class ReviewGenerationTask implements IRunnableWithProgress {
	final ExportHtmlAction action;
	private final String outputDir;
	private final Boolean includeComments;

	ReviewGenerationTask(ExportHtmlAction action, String outputDir, Boolean includeComments) {
		this.action = action;
		this.outputDir = outputDir;
		this.includeComments = includeComments;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(Messages2.getMessage("AbstractGeneratorAction.6"), IProgressMonitor.UNKNOWN);
		try {
			if (action.project.getSimulationSettings().getIncludeScenarios()) {
				// syncExec runs the save on the display thread and waits for it, so the generator
				// reads the saved scenario info.
				Display.getDefault().syncExec(new ScenariosSaver(ReviewGenerationTask.this));
			}
			action.generator = new ReviewGenerator(action.project, action.getGeneratorRootPath(), outputDir);
			action.generator.applySettings(GenerationSettings.SHARE);
			action.generator.setGenerationType(GenerationType.FULL, null);
			HashMap<PropertyType, Object> properties = new HashMap<PropertyType, Object>();
			properties.put(PropertyType.OPTIMIZED, EVCPlugin.getDefault().getPreferenceStore().getBoolean("optimizedHTML"));
			// Time zone and locale are the ones captured when the ExportHtmlAction was
			// constructed.
			properties.put(PropertyType.TIMEZONE, action.getTimeZone());
			properties.put(PropertyType.LOCALE, action.getLocale());
			properties.put(PropertyType.COMMENTABLE, includeComments);
			action.generator.applyProperties(properties);
			action.generator.generate();
			// The browser opens only after generate returned without throwing.
			action.openInBrowser(outputDir + File.separator + "index.html");
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		} catch (Error e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
}
