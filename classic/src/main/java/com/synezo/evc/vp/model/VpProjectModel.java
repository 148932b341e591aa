/*
 * Adds activity scenarios and widget managers to the base project model. loadScenarios, given the
 * project's format version, builds a fresh ScenarioManager, hooks a DeleteActionsListener onto
 * this project's property changes and makes the manager the registry's active one. It then fills
 * each known scenario's description, date and legend from scenarios.xml or from the legacy site
 * XML. saveScenariosInfo writes those same fields back to scenarios.xml, and closeProject undoes
 * the listener and manager setup before the base close.
 */
package com.synezo.evc.vp.model;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ScenarioManager;
import com.synezo.evc.igu.activityscenarios.ScenarioManagerRegistry;
import com.synezo.evc.igu.activityscenarios.listeners.DeleteActionsListener;
import com.synezo.evc.igu.activityscenarios.util.ModifyXMLScenarioFile;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader.SiteXMLScenarioInfo;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.widgets.MyLibrary;
import com.synezo.evc.model.widgets.SharedLibrariesManager;
import com.synezo.evc.model.widgets.UserWidgetManager;
import com.synezo.evc.model.widgets.WidgetLibrariesManager;
import com.synezo.evc.model.widgets.WidgetManager;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Project model that also keeps the activity scenarios and widget managers of the project
 */
public class VpProjectModel extends EVCProjectModel implements b {
    /** The manager for this project's activity scenarios */
    ScenarioManager scenarioManager = null;
    /** The delete actions listener */
    private DeleteActionsListener deleteActionsListener;

    /**
     * Each of these starts null and changes only through its setter; this class never fills or
     * reads them itself.
     */
    private WidgetManager widgetManager;
    private UserWidgetManager userWidgetManager;
    private WidgetManager pageWidgetManager;
    private WidgetManager libraryWidgetManager;
    private WidgetManager templateWidgetManager;

    /**
     * Creates a new project model with the specified name and location
     * 
     * @param projectName     Name of the project
     * @param projectLocation Path to the project
     */
    public VpProjectModel(String projectName, String projectLocation, EVCProjectManagerModel projectManager) {
        super(projectName, projectLocation, projectManager);
    }

    /**
     * Saves information about the activity scenarios
     *  
     * @throws IOException if error occurs when writing the file
     */
    public void saveScenariosInfo() throws IOException {
        // Reads the scenarioManager field directly, so a manager must already exist from
        // loadScenarios, setScenarioManager or getScenarioManager. One scenario element is written
        // per scenario, in the manager's order, holding name, description, date and legend-item.
        Element scenariosRoot = new Element("scenarios");
        for (ActivityScenarioModel scenario : scenarioManager.getScenarios()) {
            // Scenario node
            Element scenarioElement = new Element("scenario");
            // Name node
            Element nameElement = new Element("name");
            nameElement.setText(scenario.getName());
            scenarioElement.addContent(nameElement);
            // Description node
            Element descriptionElement = new Element("description");
            descriptionElement.setText(scenario.getDescription());
            scenarioElement.addContent(descriptionElement);
            // Date node
            Element dateElement = new Element("date");
            dateElement.setText(scenario.getLastDate());
            scenarioElement.addContent(dateElement);
            // Legend node
            LegendItem legendItem = scenario.getLegendItem();
            // A scenario without a legend item, or whose item has a null name, still gets a
            // legend-item element, written with empty text rather than left out.
            String legendItemName = legendItem == null ? "" : legendItem.getName();
            Element legendItemElement = new Element("legend-item");
            legendItemElement.setText(legendItemName == null ? "" : legendItemName);
            scenarioElement.addContent(legendItemElement);

            scenariosRoot.addContent(scenarioElement);
        }
        JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
        Document doc = new Document(scenariosRoot);
        // Written to scenarios.xml directly under the project path, the same path
        // loadScenariosFromXml reads back.
        writer.writeFile(this.getPath() + File.separator + "scenarios.xml", doc);
    }
    
    /**
     * Loads the scenarios info from the scenarios file (for format >= 3.5.0)
     * 
     * @throws JDOMException if error occurs when processing the XML
     * @throws IOException if error occurs when reading the file
     */
    private void loadScenariosFromXml() throws JDOMException, IOException {
        Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(this.getPath() + File.separator + "scenarios.xml");
        Element rootNode = doc.getRootElement();
        List children = rootNode.getChildren("scenario");
        for (Object child : children) {
            Element scenarioElement = (Element) child;
            String name = scenarioElement.getChildText("name");
            // Elements are matched to scenarios the manager already knows by their name text, and
            // elements whose name matches none are skipped. The file never adds scenarios; it only
            // fills fields, and a duplicated name lets the later element overwrite the earlier
            // one.
            ActivityScenarioModel scenario = scenarioManager.findScenarioByName(name);
            if (scenario != null) {
                String description = scenarioElement.getChildText("description");
                String date = scenarioElement.getChildText("date");
                String legend = scenarioElement.getChildText("legend-item");
                scenario.setDescription(description);
                // getChildText gives null for a missing child, so a file without a description
                // clears it through setDescription(null), while a missing date keeps the
                // scenario's current date.
                if (date != null) {
                    scenario.setLastDate(date);
                }
                // The item is looked up by name in the legend named ActivityScenario; when that
                // legend or the item is absent, setLegend(null) clears whatever legend the
                // scenario held before.
                Legend scenariosLegend = this.getLegendManager().getLegend("ActivityScenario");
                LegendItem item = null;
                if (scenariosLegend != null) {
                    item = scenariosLegend.getLegendItem(legend);
                }
                if (item != null) {
                    item.setLegend(scenariosLegend);
                }
                scenario.setLegend(item);
            }
        }
    }

    /**
     * Replaces any earlier scenario manager object with a new one for this project. The delete
     * listener is added before the try block, so it stays registered even when loading throws.
     */
    protected void loadScenarios(Version formatVersion) {
        scenarioManager = new ScenarioManager(this);
        // Listener
        deleteActionsListener = new DeleteActionsListener(scenarioManager);
        this.addPropertyChangeListener(deleteActionsListener);
        try {
            // The new manager becomes the registry's active one before any scenario data is read.
            ScenarioManagerRegistry.getInstance().setActiveScenarioManager(scenarioManager);
            // Version order picks the source: 3.4.9 compares below 3.5.0 and goes to the legacy
            // site XML, while 3.5.0 itself and anything later read scenarios.xml.
            if (formatVersion.compareTo(new Version(3, 5, 0)) < 0) {
                // Before 3.5.0 - load scenarios from old format
                loadLegacyScenarios();
            } else {
                // 3.5.0 >= - load scenarios from the scenarios.xml file
                loadScenariosFromXml();
            }
        } catch (Exception e) {
            // Checked exceptions from either loader, such as IOException or JDOMException, reach
            // the caller wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Load activity scenarios from old formats (before 3.5.0)
     * 
     * @throws Exception If an error occurs during any of the operations
     */
    private void loadLegacyScenarios() throws Exception {
        SiteXMLLoader scenarioLoader = SiteXMLLoader.getLoader();
        // The loader reads this project's site XML through the utilities' project.
        TranslatorsUtilities utils = new TranslatorsUtilities();
        utils.setProject(this);

        List<SiteXMLScenarioInfo> scenarioInfoList = scenarioLoader.getScenarioInfo(utils);

        for (SiteXMLScenarioInfo scenarioInfo : scenarioInfoList) {
            // Matched by name as in loadScenariosFromXml; entries naming an unknown scenario are
            // skipped.
            ActivityScenarioModel scenario = scenarioManager.findScenarioByName(scenarioInfo.getScenarioName());
            if (scenario != null) {
                String date = scenarioInfo.getDate();
                // Unlike the XML path, an empty date string is also ignored here, keeping the
                // current date.
                if ((date != null) && (date.length() > 0)) {
                    scenario.setLastDate(date);
                }
                String description = scenarioInfo.getDescription();
                // The description text goes through XMLUtils.unescapeXml, and only a non-null
                // result replaces the current description.
                description = XMLUtils.unescapeXml(description);
                if (description != null) scenario.setDescription(description);
                Legend scenariosLegend = this.getLegendManager().getLegend("ActivityScenario");
                LegendItem item = null;
                if (scenariosLegend != null) {
                    item = scenariosLegend.getLegendItem(scenarioInfo.getLegend());
                }
                if (item != null) {
                    item.setLegend(scenariosLegend);
                }
                // As in the XML path, a missing legend or item clears the scenario's legend.
                scenario.setLegend(item);
            }
        }
    }
    
    @Override
    public void closeProject() {
        // The listener is removed while the field still holds it. Then the static
        // DeleteActionsListener.current and this field are cleared, so neither keeps the closed
        // project's listener reachable.
        this.removePropertyChangeListener(deleteActionsListener);
        DeleteActionsListener.current = null;
        deleteActionsListener = null;
        // Dereferenced without a null check, so a manager must exist here; its listeners are
        // removed and the field is cleared before the base class closes the project.
        scenarioManager.removeAllListeners();
        scenarioManager = null;
        super.closeProject();
    }

    public void setScenarioManager(ScenarioManager scenarioManager) {
        // Unlike loadScenarios, this neither registers a delete listener nor makes the manager
        // active in the registry.
        this.scenarioManager = scenarioManager;
    }

    public ScenarioManager getScenarioManager() {
        // Made on first use when no load has set it: the shared model reads the project's
        // scenarios through this manager (comments, requirements) while the project opens.
        if (scenarioManager == null) {
            scenarioManager = new ScenarioManager(this);
        }
        return scenarioManager;
    }
    
    @Override
    public boolean openProject(boolean isTrial) throws Exception {
        // ModifyXMLScenarioFile.modifyProjectPath receives the project's scenarios folder path and
        // the project name before the base open runs; the base result is returned unchanged.
        ModifyXMLScenarioFile.modifyProjectPath(this.getPath() + File.separator + "scenarios", this.getName());
        boolean result = super.openProject(isTrial);
        return result;
    }

    public void setWidgetManager(WidgetManager widgetManager) {
        this.widgetManager = widgetManager;
    }

    public void setLibraryWidgetManager(WidgetManager libraryWidgetManager) {
        this.libraryWidgetManager = libraryWidgetManager;
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public WidgetManager getLibraryWidgetManager() {
        return libraryWidgetManager;
    }

    public void setUserWidgetManager(UserWidgetManager userWidgetManager) {
        this.userWidgetManager = userWidgetManager;
    }

    public UserWidgetManager getUserWidgetManager() {
        return userWidgetManager;
    }

    public WidgetManager getPageWidgetManager() {
        return pageWidgetManager;
    }

    public void setPageWidgetManager(WidgetManager pageWidgetManager) {
        this.pageWidgetManager = pageWidgetManager;
    }

    public void setTemplateWidgetManager(WidgetManager templateWidgetManager) {
        this.templateWidgetManager = templateWidgetManager;
    }

    public WidgetManager getTemplateWidgetManager() {
        return templateWidgetManager;
    }


    /** The user's own widget library and the shared widget libraries of this project. */
    private final WidgetLibrariesManager<MyLibrary> myLibrariesManager = new WidgetLibrariesManager<MyLibrary>();
    private final SharedLibrariesManager sharedLibrariesManager = new SharedLibrariesManager();

    @Override
    public WidgetLibrariesManager<MyLibrary> e() {
        return myLibrariesManager;
    }

    @Override
    public SharedLibrariesManager f() {
        return sharedLibrariesManager;
    }
}
