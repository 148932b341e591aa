/*
 * Runs a simulation generation for the project and shows the result in a browser. Each call to
 * createGenerationTask builds a fresh SimulationGenerator, applies simulation settings and full
 * generation, and passes this action to a SimulationGenerationTask. openInBrowser hands the URL to
 * the superclass, or, on Windows with no browser preference set, launches the bundled Chromium
 * with fixed flags. Whether comments are included comes from a preference, not from a prompt.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.application.simulation.SimulationGenerator;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.metrics.UserAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Action implementation for allowing the user to
 * get simulations from a storyboard model
 * 
 */
public class SimulateAction extends GeneratorAction {

	public static final String simulateActionClassName = "com.synezo.evc.igu.actions.generator.h"; ////$NON-NLS-1$
	private static final String browserPath = "ChromiumPortable/ChromiumPortable.exe"; ////$NON-NLS-1$
	/**
	 * Filled once in the static block and shared by every instance. On each launch these flags go
	 * after the executable and before the --app URL.
	 */
	private static final List<String> browserArgs = new ArrayList<String>();
	static {
		browserArgs.add("--allow-file-access-from-files"); ////$NON-NLS-1$
		browserArgs.add("--bwsi"); ////$NON-NLS-1$
		browserArgs.add("--no-first-run"); ////$NON-NLS-1$
		browserArgs.add("--no-default-browser-check"); ////$NON-NLS-1$
		browserArgs.add("--disable-popup-blocking"); ////$NON-NLS-1$
		browserArgs.add("--disable-restore-session-state"); ////$NON-NLS-1$
		browserArgs.add("--disable-translate"); ////$NON-NLS-1$
		browserArgs.add("--homepage=http://www.company.example"); ////$NON-NLS-1$
		browserArgs.add("--enable-file-cookies"); ////$NON-NLS-1$
		browserArgs.add("--enable-plugins"); ////$NON-NLS-1$
		browserArgs.add("--always-authorize-plugins"); ////$NON-NLS-1$
	}
	/**
	 * Holds the most recently launched bundled browser process; each launch replaces it.
	 */
	private transient Process browserProcess;

	public SimulateAction(EVCProjectModel project) {
		super(project);
		setText(messages.getString("simulateAction"));
		setId(simulateActionClassName);
		setActionDefinitionId("com.synezo.evc.igu.actions.generator.SimulationAction.command"); //$NON-NLS-1$
	}

	@Override
	protected String chooseOutputPath() {
		// In development mode with a non-empty development generator path, output goes under its
		// work folder: path /gen and project Demo give /gen/work/Demo. Otherwise the project path
		// is used.
		return (Platform.inDevelopmentMode() && !getDevelopmentGeneratorPath().isEmpty() ? getDevelopmentGeneratorPath() + "/work/" + project.getName() : project.getPath());
	}

	@Override
	protected IRunnableWithProgress createGenerationTask(final String outputPath,
			final Boolean includeComments) {
		// A new generator each run: its cleanup after a run clears its defaults and settings
		this.generator = new SimulationGenerator(project, getGeneratorRootPath(), chooseOutputPath());
		// Settings and generation type are applied after construction and before the task is
		// returned.
		this.generator.applySettings(GenerationSettings.SIMULATION);
		this.generator.setGenerationType(GenerationType.FULL, null);
		return new SimulationGenerationTask(this, includeComments, outputPath);
	}
	
	@Override
	protected void openInBrowser(String url){
		url = url.replaceAll("\\\\", "/");
		if (EVCPlugin.getDefault().getPreferenceStore().getString("browser").length() > 0
				|| GefUtilities.macPlatform) {
			// A browser is set in the preferences, or running on Mac OS X

			super.openInBrowser(url);

		} else {
			try {
				List<String> cmd = new ArrayList<String>();
				if (GefUtilities.windows) {
					if (!new File(EVCPlugin.getRootPath() + File.separator
							+ browserPath).exists()) {
						// ChromiumPortable is missing, fall back to the superclass
						super.openInBrowser(url);
						return;
					}
					cmd.add(EVCPlugin.getRootPath() + File.separator
							+ browserPath);
					cmd.addAll(browserArgs);
					cmd.add("--app=" + url); ////$NON-NLS-1$
				} else {
					// No bundled browser on this platform, fall back to the superclass
					super.openInBrowser(url);
					return;
				}
				// The process is started and not waited on. An IOException from the launch is only
				// logged.
				this.browserProcess = new ProcessBuilder(cmd).start();
			} catch (IOException e) {
				GefUtilities.prototyperLogger.error("error invoking browser!", e);
			}
		}
	}

	@Override
	protected Boolean askIncludeComments(Shell shell) {
		// Reads the preference instead of asking. The value is stored in includeComments as well
		// as returned.
		Boolean i = EVCPlugin.getDefault().getPreferenceStore()
		.getBoolean("includeCommentsSimulate"); //$NON-NLS-1$

		this.includeComments = i;
		return i;
	}

	@Override
	public String getMetricName(){
		return UserAction.SIMULATE.name();
	}
}
