package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.util.widgets.BrowserLauncher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract class that represents any generation action.
 */
public abstract class GeneratorAction extends Action implements MetricsSource {

	protected final ResourceBundle messages;

	protected EVCProjectModel project;
	protected AbstractGenerator generator;
	protected Boolean includeComments;

	/**
	 * Constructor of the class.
	 * 
	 * @param project
	 *            the active project.
	 */
	public GeneratorAction(EVCProjectModel project) {
		// Texts follow the locale that is current when the action is built.
		messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		this.project = project;
	}

	protected abstract String chooseOutputPath();

	protected abstract Boolean askIncludeComments(Shell shell);

	protected abstract IRunnableWithProgress createGenerationTask(String outputPath, final Boolean includeComments);

	/**
	 * Run method that work like a prologue of the action. It saves the project and initialize the translators needed for the action. Then show a
	 * dialog for chosen the location for the generation.
	 */
	@Override
	public void run() {
		// The open scenarios editor is saved without a prompt before generation, so the output
		// reflects its current content.
		SaveProjectAction.refreshLookAndFeel(project);
		ActivityScenariosDiagramEditor scenariosDiagram = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		if (scenariosDiagram != null) {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(scenariosDiagram, false);
		}
		TranslatorsUtilities utils = new TranslatorsUtilities();
		utils.setProject(project);
		utils.setFileManager(project.getFileManager());

		Shell shell = Application.getShell();

		// null means the user cancelled or chose no usable folder. Nothing is generated then.
		final String outputPath = chooseOutputPath();
		if (outputPath != null) {
			Runnable r = new GenerationRunnable(this, shell, outputPath);
			// syncExec makes run() return only after the whole generation, including its dialogs,
			// has finished.
			Display.getDefault().syncExec(r);
		}
	}

	@Override
	public void saveMetrics(List<OperationParameter> parameters) {
		MetricsReporter.getInstance().sendOperationMetric(this, parameters);
	}

	/**
	 * Falls back to "" when the plugin root cannot be read. The error is logged and reported.
	 */
	protected String getGeneratorRootPath() {
		String generatorRootPath = "";
		try {
			generatorRootPath = (Platform.inDevelopmentMode()) ? getDevelopmentGeneratorPath() : EVCPlugin.getRootPath();
		} catch (IOException e) {
			GefUtilities.prototyperLogger.error("", e);
			ErrorReporter.reportFatalError(e);
		}
		return generatorRootPath;
	}

	/**
	 * Cuts the class location at the first "prototyper" and appends "generator". For example,
	 * /ws/prototyper/bin becomes /ws/generator. The location must contain "prototyper", or
	 * substring throws.
	 */
	protected String getDevelopmentGeneratorPath() {
		String generatorRootPath = "";

		if (Platform.inDevelopmentMode()) {
			ProtectionDomain pdomain = GeneratorAction.class.getProtectionDomain();
			if (pdomain != null) {
				CodeSource cosource = pdomain.getCodeSource();
				if (cosource != null) {
					URL loc = cosource.getLocation();
					if (loc != null) {
						String swtPath = new File(loc.getFile()).getAbsolutePath();
						// a program run from its class folders elsewhere (its launcher sets the development
						// class path) has no such folder: the root stays ""
						if (swtPath.contains("prototyper")) {
							generatorRootPath = swtPath.substring(0, swtPath.indexOf("prototyper")) + "generator";
						}
					}
				}
			}
		} else {
			// getGeneratorRootPath calls this only in development mode.
			throw new IllegalStateException("not in development mode");
		}

		return generatorRootPath;
	}

	protected void openInBrowser(String filePath) {
		BrowserLauncher.openWithBrowser(toFileUrl(filePath));
	}

	/**
	 * File.toURI gives an absolute, escaped file URI. For example, "/out/a b/index.html" becomes
	 * "file:/out/a%20b/index.html".
	 */
	protected String toFileUrl(String fileName) {
		return new File(fileName).toURI().toString();
	}

	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	@Override
	// when discharging a simulation action or review, browser, scale, device properties
	public HashMap getMetricParams(List<OperationParameter> parameters) {
		HashMap params = new HashMap();
		String browser = EVCPlugin.getDefault().getPreferenceStore().getString("browser");
		// An empty preference means the platform default browser. Otherwise only the executable's
		// base name is kept. For example, "C:\Apps\chrome.exe" becomes "chrome". A name without a '.'
		// after the last separator is kept whole.
		if (browser.equals("")) {
			browser = (GefUtilities.macPlatform) ? "safari" : "chromium";
		}else {
			if (GefUtilities.macPlatform) {
				browser  = browser.substring(browser.lastIndexOf("/") +1);

			} else {
				browser  = browser.substring(Math.max(browser.lastIndexOf("\\"), browser.lastIndexOf("/")) +1);
			}
			if (browser.lastIndexOf(".") >= 0) {
				browser  = browser.substring(0, browser.lastIndexOf("."));
			}
		}
		params.put("browser", browser.toLowerCase());
		params.put("device", project.getSimulationSettings().getApiSimulationDevice().name());
		params.put("scale", project.getSimulationSettings().getScale());
		params.put("comments", Boolean.toString(includeComments));

		return params;
	}

	/**
	 * Drops the project reference, so the action no longer holds it.
	 */
	public void clearProject(){
		setProject(null);
	}

	public void setProject(EVCProjectModel aProject){
		project = aProject;
	}
}
