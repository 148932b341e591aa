/*
 * Simulates the open project as a browser prototype. run stores the current project in project2,
 * lets the parent action do its work, counts the simulation, may show the share tip, then
 * registers the generator folder with the local web server. generate builds a SimulationGenerator,
 * chooses full or incremental generation and picks the canvas the prototype starts on.
 * filterStatus then opens the browser on the served index page and records the review folder.
 * project2 is read in generate through toFilter, so run assigns it before calling super.run.
 */
package com.synezo.evc.gui.main.actions.simulate;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectFilter;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gui.main.actions.GeneratorAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.util.BrowserUtils;
import com.synezo.generator.application.simulation.SimulationGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.tips.TipsManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.ActionStatus;
import com.synezo.webserver.WebServerManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SimulatePrototypeAction extends GeneratorAction {

    private SimulationGenerator generator;

    private EVCProjectModel project2;
    /**
     * Static, so every instance shares the count for the life of the process. It is never reset.
     */
    private static int simulationCount = 0;

    @Override
    public String getShortcutText() {

        return ShortcutEnum.SIMULATE_PROTOTYPE.getShortcut();
    }

    @Override
    public String getTooltip() {

        return Messages.getMessage("SimulateMenu.SimulatePrototype");
    }

    @Override
    public ActionStatus run() {

        // Retrieve the current opened project
        project2 = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        // The parent run generates the pages and sets the project the generator name is read from
        super.run();

        // The count rises on every call to run, whatever the parent run did.
        simulationCount++;

        // Check if share tip must be shown
        if (simulationCount >= 5
                && Preferences2.get(Boolean.class, PreferenceKeyType.DISPLAY_TIPS)) {
            // The tip first shows on the fifth simulation and again on each later one while tips
            // are enabled, for example on the 5th, 6th and 7th runs.
            TipsManager.getInstance().showTip(TipsType.TIP_SHARE);
        }

        // Add new prototype to the web server
        WebServerManager.getInstance().addPrototype(getGeneratorName());
        EVCProjectManagerModel.getEvcProjectManagerModel().notifySimulation();

        return ActionStatus.OK;
    }

    @Override
    protected String getGeneratorName() {
        // The project path serves three purposes: it is the output folder root, the key passed to
        // the web server, and the source of the URL segment. For example, "/work/demo" gives the
        // segment "demo".
        return project.getPath();
    }

    private String getEncodedProjectName() {
        String projectName = getProjectName();
        try {
            // URLEncoder turns spaces into "+", which is only valid in query strings. Replacing
            // each "+" with "%20" makes the name usable as a path segment, so "My Demo" becomes
            // "My%20Demo". UTF-8 is always supported, so the catch keeps the raw name only in
            // theory.
            projectName = URLEncoder.encode(projectName, StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ignore) {

        }
        return projectName;
    }

    private String getProjectName() {
        return new File(getGeneratorName()).getName();
    }

    @Override
    protected void generate(String path) throws GeneratorException {
        super.generate(path);

        // Generate project bundle
        generator = new SimulationGenerator(project, getGeneratorBundlePath(),
                getGeneratorName());
        generator.applySettings(GenerationSettings.SIMULATION);

        if (EVCProjectManagerModel.getEvcProjectManagerModel().isIncrementalEnabled()) {
            // The review folder checked here is the one filterStatus records after a successful
            // simulation. Incremental generation therefore needs both the setting and the
            // manager's report for that folder; otherwise the build is full.
            boolean reviewGenerationActive = EVCProjectManagerModel.getEvcProjectManagerModel()
                    .hasReviewGeneration(new File(getGeneratorName() + File.separator
                            + "review"));
            if (reviewGenerationActive) {
                // The incremental filter marks every canvas of project2 as included.
                generator.setGenerationType(GenerationType.INCREMENTAL, toFilter(project2));
            } else {
                generator.setGenerationType(GenerationType.FULL, null);
            }
        } else {
            generator.setGenerationType(GenerationType.FULL, null);
        }

        // Set generation properties
        generator.applyProperties(getGenerationProperties());

        // Set initial model from the current viewer or the EditorContext
        AbstractCanvas initialModel = null;
        IViewer currentViewer = com.synezo.evc.gui.main.Application.instance.getEditorManager().getViewer();
        if (currentViewer != null) {
            CanvasModel adapter =
                    currentViewer.getAdapter(CanvasModel.class);
            // The adapter is used without a null check, unlike in the canvas actions that test it.
            initialModel = adapter.getCanvas();
            // For an ActionComponent canvas, the data masters of all active user widget libraries are
            // passed as an extra property.
            if (initialModel instanceof ActionComponent) {
                HashMap<PropertyType, Object> propertiesMap = new HashMap<>();
                propertiesMap.put(PropertyType.DATAMASTER, collectDataMasters());
                generator.applyProperties(propertiesMap);
            } else if (initialModel instanceof Scenario
                    && EditorContext.getProjectModel().getScenarios().size() == 1
                    && ((Scenario) initialModel).getChildren().size() == 0) {
                // A project with a single scenario whose canvas is still empty would simulate a
                // blank page. In that case the prototype starts on the home screen instead.
                initialModel =
                        EditorContext.getProjectModel().getHomeScreen();
            }
        } else {
            // With no editor open, the simulation always starts on the home screen.
            initialModel = EditorContext.getProjectModel().getHomeScreen();
        }

        generator.setInitialModel(initialModel, getGeneratorName());
        // The trailing separator makes the canvas output land inside the generator folder.
        generator.generateCanvas(initialModel, getGeneratorName() + File.separator);
    }

    /** What the incremental generation covers: every canvas of the project. */
    private ProjectFilter toFilter(EVCProjectModel project) {
        ProjectFilter filter = new ProjectFilter();
        for (ICanvas canvas : project.getApiCanvases()) {
            filter.getCanvasMap().put(canvas, Boolean.TRUE);
        }
        return filter;
    }

    /**
     * Retrieves the datamasters from all the active user widget libraries.
     *
     * @return a list with the datamasters from the user widget libraries that are active.
     */
    private List<BusinessObject> collectDataMasters() {
        List<BusinessObject> result = new ArrayList<>();
        for (CustomWidgetLibrary library
                : com.synezo.evc.gui.main.Application.instance.getLibraryManager().getLibraries()) {
            // Inactive libraries contribute no data masters.
            if (library.isActive()) {
                result.addAll(library.getDataMasters());
            }
        }
        return result;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        // If the generation works
        if (status.isOK()) {
            // Get the encoded project name
            String url = getEncodedProjectName();

            // Open it in a browser
            BrowserUtils.openUrl(
                    "http://localhost:" + WebServerManager.getInstance().getPort() + "/" + url
                            + "/index.html");
            // The folder is recorded only on success, so a failed run does not enable incremental
            // generation next time.
            EVCProjectManagerModel.getEvcProjectManagerModel().setReviewFolder(
                    new File(getGeneratorName() + File.separator + "review"));
        }
        return status;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SIMULATE;
    }

    @Override
    protected HashMap<PropertyType, Object> getGenerationProperties() {
        HashMap<PropertyType, Object> propertiesMap = new HashMap<>();
        // Defaults go in first, so the two puts below override any default with the same key.
        propertiesMap.putAll(getDefaultProperties());
        // When the license is expired or invalid, this flag is true and the generation is limited.
        propertiesMap.put(PropertyType.LIMITED_GENERATION,
                com.synezo.evc.gui.main.Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid());
        // Simulation output is always marked optimized.
        propertiesMap.put(PropertyType.OPTIMIZED, true);

        return propertiesMap;
    }
}
