/*
 * Reads and writes a project's share settings as an XML document under the project's simulation
 * folder. Loading parses the file and copies each element into the ShareSettings object the
 * project already owns, so it changes that shared instance in place and returns it rather than
 * building a new one. Which elements are read, and which defaults fill the gaps, depend on the
 * project version recorded in the ProjectState. Saving writes the same element names back to
 * share.xml; when no share.xml exists yet, loading falls back to the project's simulation.xml.
 */
package com.synezo.evc.model.settings.generation;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Holds its project through SettingsBase, whereas the static save method takes its project as a
 * parameter.
 */
public class ShareSettingsPersister extends SettingsBase implements ProjectLoader<ShareSettings> {

    /**
     * Save always writes this file, and getShareFile prefers it only when it already exists.
     */
    public static final String SHARE_FILE_NAME = "share.xml";

    public ShareSettingsPersister(EVCProjectModel project) {
        super(project);
    }

    /**
     * Projects older than 5.5.0 skip parsing entirely and get their current share settings back
     * unchanged. Boolean.parseBoolean returns true only for the text true in any letter case, so
     * any other text reads as false.
     */
    @Override
    public ShareSettings loadFile2(ProjectState state, boolean next, File d) throws Exception {
        ProjectVersion prevVersion = state.getSettings();
        if (prevVersion.compareTo(new ProjectVersion(5, 5, 0)) >= 0) {
            Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(d.getPath());

            Element simulationData = doc.getRootElement();
            Element elem;

            // The top panel flag is read only from version 10.0.0 on; earlier projects get it
            // switched on.
            if (prevVersion.compareTo(new ProjectVersion(10, 0, 0)) >= 0) {
                elem = simulationData.getChild("hasTopPanel");
                project.getShareSettings().setTopPanel(Boolean.parseBoolean(elem.getText()));
            } else {
                project.getShareSettings().setTopPanel(true);
            }

            elem = simulationData.getChild("hasRotate");
            project.getShareSettings().setRotate(Boolean.parseBoolean(elem.getText()));

            elem = simulationData.getChild("hasGestureTool");
            project.getShareSettings().setGestureTool(Boolean.parseBoolean(elem.getText()));

            elem = simulationData.getChild("hasZoom");
            project.getShareSettings().setZoom(Boolean.parseBoolean(elem.getText()));

            // This step must come after rotate, gesture and zoom are loaded. When hasDeviceTools
            // is missing, device tools are on if any of those three is on; for example, rotate
            // false, gesture true and zoom false gives true.
            if (simulationData.getChild("hasDeviceTools") != null) {
                elem = simulationData.getChild("hasDeviceTools");
                project.getShareSettings().setDeviceTools(Boolean.parseBoolean(elem.getText()));
            } else {
                project.getShareSettings()
                        .setDeviceTools((project.getShareSettings().rotate || project.getShareSettings().gestureTool
                                || project.getShareSettings().zoom) ? true : false);
            }

            // A missing scale keeps the current value. Non-numeric text makes Integer.parseInt
            // throw NumberFormatException out of this method.
            if (simulationData.getChild("scale") != null) {
                elem = simulationData.getChild("scale");
                project.getShareSettings().setScale(Integer.parseInt(elem.getText()));
            }

            // A missing element turns original-width start off, even though the field starts true.
            elem = simulationData.getChild("startWidthMode");
            boolean startOnOriginalWidthMode = (elem != null) ? Boolean.parseBoolean(elem.getText()) : false;
            project.getShareSettings().setStartOnOriginalWidthMode(startOnOriginalWidthMode);

            // Before version 7.0.0, or when the element is absent, highlight keeps its current
            // value.
            if ((prevVersion.compareTo(new ProjectVersion(7, 0, 0)) >= 0)
                    && (simulationData.getChild("hasHighlight") != null)) {
                elem = simulationData.getChild("hasHighlight");
                project.getShareSettings().setHighlight(Boolean.parseBoolean(elem.getText()));
            }

            // From version 7.1.0, each of these two flags falls back on its own when its element
            // is missing; older projects always get fit screen off and scenarios included.
            if (prevVersion.compareTo(new ProjectVersion(7, 1, 0)) >= 0) {
                if (simulationData.getChild("hasFitScreen") != null) {
                    elem = simulationData.getChild("hasFitScreen");
                    boolean hasFitScreen = Boolean.parseBoolean(elem.getText());
                    project.getShareSettings().setFitScreen(hasFitScreen);
                } else {
                    project.getShareSettings().setFitScreen(false);
                }

                if (simulationData.getChild("includeScenarios") != null) {
                    elem = simulationData.getChild("includeScenarios");
                    project.getShareSettings().setIncludeScenarios(Boolean.parseBoolean(elem.getText()));
                } else {
                    project.getShareSettings().setIncludeScenarios(true);
                }
            } else {
                project.getShareSettings().setFitScreen(false);
                project.getShareSettings().setIncludeScenarios(true);
            }

            // The element name is singular here, matching what save writes.
            if (simulationData.getChild("showScenarioDevice") != null) {
                elem = simulationData.getChild("showScenarioDevice");
                project.getShareSettings().setShowScenarioDevices(Boolean.parseBoolean(elem.getText()));
            } else {
                project.getShareSettings().setShowScenarioDevices(true);
            }

            // A missing element leaves the flag untouched, while an element with empty text turns
            // it on.
            elem = simulationData.getChild("includeRequirements");
            if (elem != null) {
                String value = elem.getText();
                if (value != null & !value.isEmpty()) {
                    project.getShareSettings().setIncludeRequirements(Boolean.parseBoolean(value));
                } else {
                    project.getShareSettings().setIncludeRequirements(true);
                }
            }
            // The presence of filtercanvas alone marks the simulation as filtered. Its screenlist
            // child is walked by screen uuid, and any ids that findScreen cannot resolve are
            // dropped without error.
            elem = simulationData.getChild("filtercanvas");
            if (elem != null) {

                elem = elem.getChild("screenlist");
                List<ScreenAction> screens = new ArrayList<ScreenAction>();
                for (Element el : elem.getChildren()) {
                    ScreenAction s = project.findScreen(el.getValue());
                    if (s != null) {
                        screens.add(s);
                    }
                }
                project.getShareSettings().setScreens(screens);

                // Steps back up to filtercanvas to find the sibling scenariolist; if there is
                // none, the scenario list keeps its previous value.
                elem = elem.getParentElement().getChild("scenariolist");
                if (elem != null) {
                    List<Scenario> scenarios = new ArrayList<>();
                    for (Element el : elem.getChildren()) {
                        Scenario s = project.getScenarioManager().get(el.getValue());
                        if (s != null) {
                            scenarios.add(s);
                        }
                    }
                    project.getShareSettings().setScenarios(scenarios);
                }
                project.getShareSettings().setSimulationFiltered(true);
            }

        }
        // This is the same object as project.getShareSettings(), whether or not anything was
        // parsed.
        return project.getShareSettings();
    }

    /**
     * Static, and independent of the persister's own project. It builds a settings root, adds the
     * filter lists only while the simulation is filtered, then adds one text element per flag
     * using the names loadFile2 reads. Each value is passed as a supplier together with a fallback
     * text, and the shared exceptions list is returned to the caller.
     */
    public static List<Exception> save(EVCProjectModel proj) throws JDOMException, IOException {
        Element simulationData = new Element("settings");
        ArrayList<Exception> exceptions = new ArrayList<Exception>();

        ShareSettings getShareSettings = proj.getShareSettings();

        if (getShareSettings.isApiSimulationFiltered()) {
            Element filtercanvas = new Element("filtercanvas");
            simulationData.addContent(filtercanvas);
            Element screenlist = new Element("screenlist");
            // Each screen and scenario is stored by uuid, which loadFile2 resolves back through
            // findScreen and the scenario manager.
            for (ScreenAction s : getShareSettings.getScreens()) {
                Element screen = new Element("screen");
                screen.addContent(s.getUuid());
                screenlist.addContent(screen);
            }
            filtercanvas.addContent(screenlist);

            if (getShareSettings.getScenarios() != null) {
                Element scenariolist = new Element("scenariolist");
                for (Scenario s : getShareSettings.getScenarios()) {
                    Element scenario = new Element("scenario");
                    scenario.addContent(s.getUuid());
                    scenariolist.addContent(scenario);
                }
                filtercanvas.addContent(scenariolist);
            }
        }

        DocumentWriter.addTextElement("scale", simulationData, () -> Integer.toString(getShareSettings.getScale()),
                "100", exceptions);
        DocumentWriter.addTextElement("hasHighlight", simulationData,
                () -> String.valueOf(getShareSettings.getHighlight()), "true", exceptions);
        DocumentWriter.addTextElement("startWidthMode", simulationData,
                () -> String.valueOf(getShareSettings.getStartOnOriginalWidthMode()), "true", exceptions);
        DocumentWriter.addTextElement("includeScenarios", simulationData,
                () -> String.valueOf(getShareSettings.getIncludeScenarios()), "true", exceptions);
        DocumentWriter.addTextElement("includeRequirements", simulationData,
                () -> String.valueOf(getShareSettings.getIncludeRequirements()), "true", exceptions);
        DocumentWriter.addTextElement("hasFitScreen", simulationData,
                () -> String.valueOf(getShareSettings.getFitScreen()), "false", exceptions);
        DocumentWriter.addTextElement("hasTopPanel", simulationData,
                () -> String.valueOf(getShareSettings.getTopPanel()), "true", exceptions);
        DocumentWriter.addTextElement("hasDeviceTools", simulationData,
                () -> String.valueOf(getShareSettings.getDeviceTools()), "true", exceptions);
        DocumentWriter.addTextElement("hasRotate", simulationData,
                () -> String.valueOf(getShareSettings.getRotate()), "false", exceptions);
        DocumentWriter.addTextElement("hasGestureTool", simulationData,
                () -> String.valueOf(getShareSettings.getGestureTool()), "false", exceptions);
        DocumentWriter.addTextElement("hasZoom", simulationData, () -> String.valueOf(getShareSettings.getZoom()),
                "false", exceptions);
        DocumentWriter.addTextElement("showScenarioDevice", simulationData,
                () -> String.valueOf(getShareSettings.getShowScenarioDevices()), "true", exceptions);

        // Always targets share.xml under the project description path, never the simulation.xml
        // fallback.
        JiMWriter w = WriterFactory.getWriterFactory().getWriter();
        Document doc = new Document(simulationData);
        w.writeFile(((ProjectItem) proj).getDescription() + File.separator + SIMULATION_DIR + File.separator
                + SHARE_FILE_NAME, doc);

        return exceptions;
    }

    /**
     * Loads from share.xml if it exists and otherwise from simulation.xml, with next set to true.
     */
    public ShareSettings loadDefault(ProjectState state) throws Exception {
        return loadFile2(state, true, getShareFile(project));
    }

    /**
     * Returns one entry, keyed by the share settings key share, mapped to the same file
     * loadDefault would read.
     */
    @Override
    public HashMap<String, File> findProjectFiles(EVCProjectModel proj, ProjectState state) {
        HashMap<String, File> files = new HashMap<String, File>();
        files.put(proj.getShareSettings().getKey(), getShareFile(proj));
        return files;
    }

    /**
     * Builds description/simulation/share.xml with the platform separator; for example, a
     * description of /work/demo gives /work/demo/simulation/share.xml on Unix.
     */
    public File getShareFile(EVCProjectModel p) {
        File shareFile = new File(((ProjectItem) p).getDescription() + File.separator + ShareSettingsPersister.SIMULATION_DIR
                + File.separator + ShareSettingsPersister.SHARE_FILE_NAME);
        if (shareFile.exists()) {
            return shareFile;
        }

        // falls back to the simulation file when no share file exists
        return new File(((ProjectItem) p).getDescription() + File.separator + SIMULATION_DIR + File.separator
                + "simulation.xml");
    }

}
