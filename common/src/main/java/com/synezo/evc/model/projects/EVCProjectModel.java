/*
 * Holds a prototype project in memory, opens it from its folder and writes it back. Screens,
 * templates and custom components are kept twice: in name-keyed hashtables, whose keys are
 * lowercased and get a numeric suffix on a clash, and in folder trees that are made on first use.
 * Many lookups, the API getters and the change-set save read the folder trees. openProject reads
 * the properties first, checks the file's version, then fills the managers and trees in a fixed
 * order before it computes which screens can be reached. A single ProjectState, made on first use
 * from the loaded version, is what the file loaders read and write through.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.files.ProjectFontStorage;
import com.synezo.evc.model.legend.LegendModel;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.settings.generation.ShareSettings;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.model.settings.generation.SimulationSettingsIO;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.model.settings.plugins.AzureSettings;
import com.synezo.evc.model.settings.plugins.JiraSettings;
import com.synezo.siteXmlDef.gui.model.identification.ComponentIdentifier;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.comments.CommentIndex;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.prototyper.api.requirement.IRequirement;
import java.util.Map;
import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.prototyper.api.ui.data.IRecordField;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.ImageAttributeInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentStore;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.ProjectFileManager;
import com.synezo.evc.model.legend.LegendManager;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.persistence.templates.TemplateLoader;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.identification.UserIDManager;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.osgi.framework.Version;

/**
 * Gets name, path, listeners and the CHILDREN property from ProjectModel, and meets IPrototype
 * through the getApi* methods further down, which read from both the hashtables and the folder
 * trees.
 */
public class EVCProjectModel extends ProjectModel implements IPrototype {

    /**
     * Property name that recalculateAccessibleScreens fires once it has rebuilt the
     * reachable-screen list, with null as both the old and the new value.
     */
    public static final String P_SITE_MAP_RECALCULATED = "p_site_map_recalculated";
    /**
     * Path relative to a project folder, built with the platform separator, so it reads
     * "site-xml/site.xml" on Unix and uses a backslash on Windows.
     */
    public static final String SITE_PATH = "site-xml" + File.separator + "site.xml";
    /**
     * The manager fields from here down to folderManager stay null until initManagers runs, except
     * that getBusiness_objects_manager creates its manager on demand; closeProject sets four of
     * them back to null.
     */
    protected RequirementsManagerModel requirements_manager = null;
    protected BusinessObjectsManager business_objects_manager = null;
    protected CommentsManagerModel comments_manager = null;
    protected EventsManagerModel eventsManager = null;
    protected GlobalVariablesManager variablesManager = null;
    protected FolderManagerModel folderManager = null;
    private LegendManager legendManager;
    protected ProjectFileManager fileManager;
    protected UserIDManager idManager = null;
    /**
     * Set to true by openProject when the file's version differs from this program's version; it
     * stays false for a file written by the same version.
     */
    protected Boolean isOldFileVersion = false;
    /**
     * Version of this program; openProject compares it with the version read from the project's
     * properties and refuses to open a file made by a later version.
     */
    public static final Version version = new Version(5, 0, 0, "20120601");
    /**
     * Version in which the project was created from
     */
    private Version madeWithVersion;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String pathFile;
    /**
     * Keys are names lowercased in the default locale, so "Home" and "HOME" take the same slot;
     * the add methods keep keys unique by renaming, and Hashtable rejects null keys and values.
     */
    private Hashtable<String, Screen> screens = new Hashtable<String, Screen>();
    private Hashtable<String, Template> templates = new Hashtable<String, Template>();
    private Hashtable<String, CustomComponent> components = new Hashtable<String, CustomComponent>();
    /**
     * Filled by recalculateAccessibleScreens and returned as the same list object, so callers see
     * later recalculations and clears.
     */
    private List<Screen> accessibleScreens;
    /**
     * Backs the initial screen, default template, canvas size, orientation and device; several
     * getters below return this same object under other names.
     */
    private ProjectProperties properties = new ProjectProperties(this);
    /**
     * Compressed saving is the default; only setZip changes it.
     */
    private boolean zip;

    /**
     * Builds only the file manager and the user-id manager. The other managers stay null until
     * initManagers, which also replaces this idManager with a fresh one.
     */
    public EVCProjectModel(String name, String path, EVCProjectManagerModel pm) {
        super(name, path, pm);
        accessibleScreens = new ArrayList<Screen>();
        fileManager = new ProjectFileManager(this);
        idManager = new UserIDManager(this);
        zip = true;
    }

    @Override
    public boolean openProject() throws Exception {
        // Opening through the IPrototype path always loads the scenarios as well.
        return openProject(true);
    }

    /**
     * Replaces every manager with a new one tied to this project, which throws away whatever the
     * old ones held. openProject calls it first, so each load step below fills an empty manager.
     */
    public void initManagers() {
        legendManager = new LegendManager(this);
        business_objects_manager = new BusinessObjectsManager(this);
        requirements_manager = new RequirementsManagerModel(this);
        eventsManager = new EventsManagerModel(this);
        variablesManager = new GlobalVariablesManager(this);
        comments_manager = new CommentsManagerModel(this);
        folderManager = new FolderManagerModel(this);
        idManager = new UserIDManager(this);
    }

    /**
     * Bundles the project, its file manager and the version the files were written with; every
     * loader in openProject and every saver in save(utils) gets this object, and the version
     * decides which conversions a loader applies.
     */
    public TranslatorsUtilities getTranslatorUtilities(Version madeWithVersion) {
        TranslatorsUtilities utils = new TranslatorsUtilities();
        utils.setProject(this);
        utils.setFileManager(getFileManager());
        utils.setMadeWithVersion(madeWithVersion);
        return utils;
    }

    public boolean openProject(boolean loadScenarios) throws Exception {
        // The managers must exist before the load calls below use them.
        initManagers();
        ProjectPropertiesTranslator propertiesLoader = new ProjectPropertiesTranslator(this);

        // Properties load first: the version they carry feeds every later reader. setLoadedVersion
        // has to run before the first getProjectState call, because the state copies loadedVersion
        // when it is created and does not follow later changes.
        propertiesLoader.loadProjectProperties();
        madeWithVersion = propertiesLoader.getVersion();
        // a file this program wrote holds the newer loaders' current format
        setLoadedVersion(getVersion().equals(madeWithVersion) ? ProjectVersion.DEFAULT
                : new ProjectVersion(madeWithVersion.getMajor(), madeWithVersion.getMinor(), madeWithVersion.getMicro()));
        // Example with this program at 5.0.0: a file made with 5.1.0 compares greater and throws
        // VersionException before anything else loads; a file made with 4.2.0 opens and is flagged
        // as old; an equal version opens unflagged.
        if (getVersion().compareTo(madeWithVersion) < 0) {
            throw new VersionException();
        }
        if (!getVersion().equals(madeWithVersion)) {
            isOldFileVersion = true;
        }

        // Does nothing in this class; a subclass can override it to rewrite scenario files of an
        // old version before they are read.
        modifyOldScenarioFiles(madeWithVersion);
        // the simulation settings, kept in simulation/simulation.xml (a project saved without them keeps the defaults)
        if (new File(getDescription() + File.separator + "simulation" + File.separator + SimulationSettingsIO.SIMULATION_FILE).exists()) {
            new SimulationSettingsIO(this).loadSettings(getProjectState());
        }

        // One utilities object, carrying the file's version, is shared by every loader that
        // follows.
        TranslatorsUtilities utils = getTranslatorUtilities(madeWithVersion);
        // The order here is fixed. Custom components and templates come before loadDefaultTemplate
        // and loadScreens, the variables come after the screens, and the requirements, comments
        // and events come after the scenarios.
        legendManager.loadManagerFromDocument(utils);
        business_objects_manager.loadBusinessObjectsManagerStructureModel(utils);
        loadCustomComponents(utils);
        loadTemplates(utils);
        propertiesLoader.loadDefaultTemplate();
        loadScreens(utils);
        variablesManager.loadManagerFromDocument(utils);
        // With false, the scenario files are not read, but the scenario tree is still reloaded
        // below with whatever it already holds.
        if (loadScenarios) {
            loadScenarios(utils);
        }
        requirements_manager.loadRequirementsManagerStructureModel(utils);
        comments_manager.loadCommentsManagerStructureModel(utils);
        eventsManager.loadEventsManagerStructureModel(utils);
        // the events Save writes into the screen, template and master files (EventsFileHandler), read by it onto the
        // elements the newer loaders made (the older reader finds only the elements it registered)
        new com.synezo.evc.model.events.EventsFileHandler().loadProjectEvents(getProjectState(),
                new com.synezo.evc.model.teamwork.ResourceVersionMap(getLoadedVersion()));
        // The folder structure is read last, once every item it places exists.
        folderManager.loadFolderManagerStructureModel(utils);
        // the loaded screens placed in the screen tree's folders (which the folder manager has read), under its root
        getScreenTree().reload();
        // Each tree is reloaded after its items and folders are in, so the tree views are built
        // from the finished model.
        getTemplateStore().reload();
        getComponentTree().reload();
        getScenarioRegistry().reload();
        getVariableTree().reload();
        // the project's widget libraries (widgetLibraries.xml), which the editors' palettes load
        getWidgetLibrariesManager().loadLibraries(getProjectState());
        // Does nothing in this class; a subclass can set up its teamwork state here, after the
        // libraries are loaded and before the initial screen is resolved.
        initTeamworkManager();

        // Resolved only after the screens and trees are loaded, so the stored initial screen can
        // be matched against the loaded items.
        propertiesLoader.loadInitialScreen();

        // The project is marked open before the reachability walk, so listeners reacting to the
        // site-map event see an opened project.
        setOpened(true);

        // Needs the initial screen set just above, because the walk starts from it.
        recalculateAccessibleScreens();
        // Always true when it returns; any failure leaves this method as an exception, which may
        // happen after some managers and trees are already filled.
        return true;
    }

    /**
     * Does nothing in this class; a subclass can override it (see openProject).
     */
    protected void initTeamworkManager() {
    }

    /**
     * Does nothing in this class; openProject calls it before the simulation settings and the
     * other files are read.
     */
    public void modifyOldScenarioFiles(Version madeWithVersion) {
    }

    /**
     * Reads the scenario files through the shared ProjectState, with a version map built from the
     * loaded version so that older files are converted.
     */
    protected void loadScenarios(TranslatorsUtilities utils) throws Exception {
        // the scenarios that save(state, changes, clean) writes, read back by their loader (which registers each)
        new com.synezo.evc.model.projects.loaders.ScenarioLoader().loadAll(getProjectState(),
                new com.synezo.evc.model.teamwork.ResourceVersionMap(getLoadedVersion()));
    }

    @Override
    public SaveInfo save(TranslatorsUtilities utils) throws Exception {
        // Starts with no error; only a manager or screen failure below sets the flag and adds a
        // typed error and its exceptions.
        SaveInfo result = new SaveInfo();

        // Properties and simulation settings are written before any item file, and a failure in
        // them throws straight out without a SaveInfo.
        ProjectPropertiesTranslator.saveProjectProperties(this);
        SimulationSettingsIO.saveSettings(this);

        // Screen errors are collected as a list and reported below under EVENTS_ERROR. Templates
        // are written without a check of their result, while the component and scenario savers
        // throw their first error, which ends the save.
        List<Exception> screenExceptions = saveScreens(utils);
        saveTemplates(utils);
        saveCustomComponents(utils);
        saveScenariosInfo(utils);
        // The data masters are stored before the checks below and have no SaveInfo entry of their
        // own; a failure here throws.
        business_objects_manager.store(utils);

        // Each manager is checked in turn: requirements, then the screens' list, comments,
        // legends, variables and folders. Every one that has errors adds its own error type, so
        // one save can report several types.
        if (!requirements_manager.storeModelToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.REQUIREMENTS_ERROR);
            result.addException(requirements_manager.storeModelToDocument(utils));
        }
        if (!screenExceptions.isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.EVENTS_ERROR);
            result.addException(screenExceptions);
        }
        if (!comments_manager.storeModelToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.COMMENTS_ERROR);
            result.addException(comments_manager.storeModelToDocument(utils));
        }
        if (!legendManager.storeManagerToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.LEGENDS_ERROR);
            result.addException(legendManager.storeManagerToDocument(utils));
        }
        if (!variablesManager.storeManagerToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.VARIABLES_ERROR);
            result.addException(variablesManager.storeManagerToDocument(utils));
        }
        if (!folderManager.storeManagerToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.FOLDERS_ERROR);
            result.addException(folderManager.storeManagerToDocument(utils));
        }

        return result;
    }

    @Override
    public void closeProject() {
        // The superclass closes first. Only the business-object, comments, events and requirements
        // managers are detached from their listeners and set to null; the legend, variable and
        // folder managers and the folder trees stay.
        super.closeProject();
        if (business_objects_manager != null) {
            business_objects_manager.removeAllListeners();
        }
        // After closing, getBusiness_objects_manager builds a fresh manager on demand, while
        // getComments_manager, getEventsManager and getRequirements_manager return null.
        business_objects_manager = null;

        if (comments_manager != null) {
            comments_manager.removeAllListeners();
        }
        comments_manager = null;
        if (eventsManager != null) {
            eventsManager.removeAllListeners();
        }
        eventsManager = null;
        if (requirements_manager != null) {
            requirements_manager.removeAllListeners();
        }
        requirements_manager = null;
        // The project's own listeners go last, after the managers no longer hold theirs.
        removeAllListeners();
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;

    }

    public String getPathFile() {
        return pathFile;
    }

    /**
     * @return the eventsManager
     */
    public EventsManagerModel getEventsManager() {
        return eventsManager;
    }

    /**
     * Same manager as getVariablesManager.
     */
    public GlobalVariablesManager getGlobalVariablesManager() {
        return variablesManager;
    }

    /**
     * @return the requirements_manager
     */
    public RequirementsManagerModel getRequirements_manager() {
        return requirements_manager;
    }

    /**
     * @return the business_objects_manager
     */
    public BusinessObjectsManager getBusiness_objects_manager() {
        // made on first use too: a project built or opened in the newer form has not been through initManagers
        if (business_objects_manager == null) {
            business_objects_manager = new BusinessObjectsManager(this);
        }
        return business_objects_manager;
    }

    /**
     * @return the comments_manager
     */
    public CommentsManagerModel getComments_manager() {
        return comments_manager;
    }

    /**
     * @return the legendManager
     */
    public LegendManager getLegendManager() {
        return legendManager;
    }

    public GlobalVariablesManager getVariablesManager() {
        return variablesManager;
    }

    public FolderManagerModel getFolderManager() {
        return folderManager;
    }

    /**
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * @return the initialScreen
     */
    public ScreenAction getInitialScreen() {
        // Read from the project properties; openProject sets it through loadInitialScreen.
        return properties.getInitialScreen();
    }

    /**
     * @param initialScreen the initialScreen to set
     */
    public void setInitialScreen(ScreenAction initialScreen) {
        properties.setInitialScreen(initialScreen);
    }

    /**
     * @return the defaultTemplate
     */
    public TemplateAction getDefaultTemplate() {
        return properties.getInitialTemplate();
    }

    /**
     * @param defaultTemplate the defaultTemplate to set
     */
    public void setDefaultTemplate(TemplateAction defaultTemplate) {
        properties.setInitialTemplate(defaultTemplate);
    }

    /**
     * Comes from the screen folder tree, not from the screens hashtable; addScreen and
     * removeScreen do not change this list.
     */
    public List<ScreenAction> getScreens() {
        return getScreenTree().getItems();
    }

    /**
     * Items of the template folder tree, which loadTemplate fills; not the templates hashtable.
     */
    public List<TemplateAction> getTemplates() {
        return getTemplateStore().getItems();
    }

    /**
     * Items of the component folder tree, the list saveCustomComponents writes.
     */
    public List<CustomComponent> getCustomComponents() {
        return getComponentTree().getItems();
    }

    /**
     * A fresh list on every call: the hashtable screens and templates, then the tree screens,
     * templates and custom components. Duplicates are not removed, and custom components from the
     * components hashtable are not included.
     */
    public List<AbstractCanvas> getCanvasObjects() {
        List<AbstractCanvas> canvasList = new ArrayList<AbstractCanvas>();
        canvasList.addAll(screens.values());
        canvasList.addAll(templates.values());
        // The model's own screens and templates, kept in its folder trees.
        canvasList.addAll(getScreens());
        canvasList.addAll(getTemplates());
        canvasList.addAll(getCustomComponents());
        return canvasList;
    }

    /**
     * Lowercases the given name, so lookup ignores case the way the add methods store keys; a null
     * name throws NullPointerException from toLowerCase.
     */
    public Screen getScreen(String screenName) {
        return screens.get(screenName.toLowerCase());
    }

    public Template getTemplate(String templateName) {
        return templates.get(templateName.toLowerCase());
    }

    public CustomComponent getCustomComponent(String masterName) {
        return components.get(masterName.toLowerCase());
    }

    /**
     * Same lowercased key as the add methods use; the add and remove methods below rely on it.
     */
    public boolean existsScreen(String screenName) {
        return screens.containsKey(screenName.toLowerCase());
    }

    public boolean existsTemplate(String templateName) {
        return templates.containsKey(templateName.toLowerCase());
    }

    public boolean existsCustomComponent(String masterName) {
        return components.containsKey(masterName.toLowerCase());
    }

    /**
     * Bumps a number after the last underscore, or appends "_1". Examples: "Screen_3" gives
     * "Screen_4"; "my_screen" fails to parse "screen" and gives "my_screen_1"; "Home" gives
     * "Home_1"; "Screen_" parses an empty string, fails and gives "Screen__1".
     */
    public String getNameWithNumberSuffix(String name) {
        if (name.contains("_")) {
            String nom = name.substring(0, name.lastIndexOf("_"));
            String num = name.substring(name.lastIndexOf("_") + 1, name.length());
            try {
                return nom + "_" + (Integer.parseInt(num) + 1);
            } catch (NumberFormatException nfe) {
                return name + "_" + "1";
            }
        } else {
            return name + "_1";
        }
    }

    public void addScreen(Screen screen) {
        addScreen(screen, true);
    }

    /**
     * Renames the screen itself until its lowercased name is free, then stores it. With "home" and
     * "home_1" already taken, "Home" becomes "Home_1", then "Home_2". Adding a screen that is
     * still registered renames it too, so unregisterName has to run first.
     */
    public void addScreen(Screen screen, boolean fireProperties) {
        String name = screen.getName();
        while (existsScreen(name)) {
            name = getNameWithNumberSuffix(name);
        }
        screen.setName(name);
        screens.put(name.toLowerCase(), screen);
        if (fireProperties) {
            // Fired as a creation with a null old value and the stored screen as the new value,
            // after the screen's name may have been changed.
            firePropertyChange("p_screen_create", null, screen);
        }
    }

    public void addTemplate(Template template) {
        addTemplate(template, true);
    }

    /**
     * Same suffix loop and lowercased key as addScreen, for templates.
     */
    public void addTemplate(Template template, boolean fireProperties) {
        String name = template.getName();
        while (existsTemplate(name)) {
            name = getNameWithNumberSuffix(name);
        }
        template.setName(name);
        templates.put(name.toLowerCase(), template);
        if (fireProperties) {
            firePropertyChange("p_template_create", null, template);
        }
    }

    public void addCustomComponent(CustomComponent customComponent) {
        addCustomComponent(customComponent, true);
    }

    /**
     * Same suffix loop and lowercased key as addScreen, for the components hashtable; the
     * component tree is left unchanged.
     */
    public void addCustomComponent(CustomComponent customComponent, boolean fireProperties) {
        String name = customComponent.getName();
        while (existsCustomComponent(name)) {
            name = getNameWithNumberSuffix(name);
        }
        customComponent.setName(name);
        components.put(name.toLowerCase(), customComponent);
        if (fireProperties) {
            firePropertyChange("p_master_create", null, customComponent);
        }
    }

    public void removeScreen(Screen screen) {
        removeScreen(screen, true);
    }

    /**
     * Looks the screen up by its current name. If the screen was renamed after it was added, the
     * old key stays in the table and nothing is removed or fired.
     */
    public void removeScreen(Screen screen, boolean fireProperties) {
        if (existsScreen(screen.getName())) {
            screens.remove(screen.getName().toLowerCase());
            if (fireProperties) {
                firePropertyChange("p_screen_delete", screen, null);
            }
        }
    }

    public void removeTemplate(Template template) {
        removeTemplate(template, true);
    }

    /**
     * Same lookup by current name as removeScreen, for templates.
     */
    public void removeTemplate(Template template, boolean fireProperties) {
        if (existsTemplate(template.getName())) {
            templates.remove(template.getName().toLowerCase());
            if (fireProperties) {
                firePropertyChange("p_template_delete", template, null);
            }
        }
    }

    public void removeCustomComponent(CustomComponent customComponent) {
        removeCustomComponent(customComponent, true);
    }

    /**
     * Same lookup by current name as removeScreen, for the components hashtable.
     */
    public void removeCustomComponent(CustomComponent customComponent, boolean fireProperties) {
        if (existsCustomComponent(customComponent.getName())) {
            components.remove(customComponent.getName().toLowerCase());
            if (fireProperties) {
                firePropertyChange("p_master_delete", customComponent, null);
            }
        }
    }

    /**
     * Stale files are deleted first, then every tree screen is written. The empty second list
     * means the saver deletes nothing more, and write errors come back as a list rather than being
     * thrown.
     */
    public List<Exception> saveScreens(TranslatorsUtilities utils) throws MalformedSiteXml, IOException, SiteXmlSchemaException {
        deleteScreenFilesNotHeld();
        return com.synezo.evc.model.projects.loaders.ScreenLoader.saveScreens(getScreens(), new ArrayList<ScreenAction>(),
                com.synezo.evc.model.projects.loaders.ScreenLoader.getScreensDirectory(this), getProjectState());
    }

    /** The files of screens the project no longer holds go, as the older saver cleared the folder before writing. */
    private void deleteScreenFilesNotHeld() {
        // The kept names are each tree screen's uuid plus ".xml", for example "abc.xml". Any other
        // ".xml" file in the screens directory is deleted, and files with other endings are left
        // alone.
        Set<String> held = getScreens().stream().map(screen -> screen.getUuid() + ".xml").collect(Collectors.toSet());
        // listFiles returns null when the directory is missing or cannot be read; the loop below
        // then runs over an empty array. The result of each delete is not checked.
        File[] files = new File(com.synezo.evc.model.projects.loaders.ScreenLoader.getScreensDirectory(this)).listFiles((folder, name) -> name.endsWith(".xml") && !held.contains(name));
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /**
     * Writes every template of the template tree; the list of errors that
     * TemplateLoader.saveTemplates returns is not kept here.
     */
    public void saveTemplates(TranslatorsUtilities utils) throws MalformedSiteXml, IOException, SiteXmlSchemaException {
        TemplateLoader.saveTemplates(getTemplateStore().getItems(), new ArrayList<TemplateAction>(),
                TemplateLoader.getTemplatesFolder(this), getProjectState());
    }

    public void saveCustomComponents(TranslatorsUtilities utils) throws Exception {
        // through the newer store, as save(state, changes, clean) does: the older loader writes the looks
        // (LookNFeel) that a master made by the editor has not
        List<Exception> errors = com.synezo.evc.model.customComponents.CustomComponentStore.saveComponents(
                getCustomComponents(), new ArrayList<CustomComponent>(),
                com.synezo.evc.model.customComponents.CustomComponentStore.getComponentsPath(this), getProjectState());
        // Only the first collected error is thrown; the others are dropped and the save stops at
        // this point.
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
    }

    /**
     * Example: a project made with 3.4.9 is read through SiteXMLLoader from its single site file,
     * while 3.5.0 or later reads one file per screen from the screens directory.
     */
    public void loadScreens(TranslatorsUtilities utils) throws Exception {
        if (madeWithVersion.compareTo(new Version(3, 5, 0)) < 0) {
            SiteXMLLoader.getLoader().loadSiteXML(utils);
        } else {
            File[] files = new File(com.synezo.evc.model.projects.loaders.ScreenLoader.getScreensDirectory(this)).listFiles((folder, name) -> name.endsWith(".xml"));
            // A missing directory yields no screens. listFiles gives no fixed order, so screens
            // load in whatever order the file system returns.
            for (File file : files == null ? new File[0] : files) {
                com.synezo.evc.model.projects.loaders.ScreenLoader.loadScreen(file.getPath(), getProjectState());
            }
        }
    }

    /**
     * Delegates to the ScreenLoader of this package, not to the loaders' ScreenLoader that
     * loadScreens uses.
     */
    public Screen loadScreen(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws Exception {
        return ScreenLoader.loadScreen(utils, addToProject, toLoad);
    }

    public void saveScenariosInfo(TranslatorsUtilities utils) throws Exception {
        // each scenario in its file, by the loader that loadScenarios reads them with
        List<Exception> errors = com.synezo.evc.model.projects.loaders.ScenarioLoader.saveScenarios(getScenarios(),
                new ArrayList<Scenario>(), getProjectState());
        // As in saveCustomComponents, the first error is thrown and the others are dropped.
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
    }

    /**
     * Every ".xml" file in the templates folder is loaded and added to the template tree; a
     * missing folder adds nothing.
     */
    public void loadTemplates(TranslatorsUtilities utils) throws Exception {
        File[] files = new File(TemplateLoader.getTemplatesFolder(this)).listFiles((folder, name) -> name.endsWith(".xml"));
        for (File file : files == null ? new File[0] : files) {
            loadTemplate(utils, true, file);
        }
    }

    public TemplateAction loadTemplate(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws Exception {
        // Read through the shared ProjectState; the template is added to the tree only when
        // addToProject is set, so a caller can inspect it without registering it.
        TemplateAction template = TemplateLoader.loadTemplate(toLoad.getPath(), getProjectState());
        if (addToProject) {
            getTemplateStore().addItem(template);
        }
        return template;
    }

    public void loadCustomComponents(TranslatorsUtilities utils) throws Exception {
        // the masters saveCustomComponents writes, read by the same store (each registers itself)
        new com.synezo.evc.model.customComponents.CustomComponentStore().loadAll(getProjectState(),
                new com.synezo.evc.model.teamwork.ResourceVersionMap(getLoadedVersion()));
    }

    public CustomComponent loadCustomComponent(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws
            Exception {
        // the master file Save writes (CustomComponentStore.saveComponent), read by that store, which registers it in
        // the component tree as loadCustomComponents does
        return CustomComponentStore.loadComponent(toLoad.getPath(), getProjectState());
    }

    /**
     * Comes from the project properties; getDefaultSize and getDefaultCanvasSize return the same
     * value.
     */
    public Size getCanvasSize() {
        return properties.getSize();
    }

    /** The name the screens use for getCanvasSize: the size a screen without a device takes. */
    public Size getDefaultSize() {
        return getCanvasSize();
    }

    /**
     * Takes ints here, while setDeviceSize passes doubles to another setSize of the properties.
     */
    public void setCanvasSize(int width, int height) {
        properties.setSize(width, height);
    }

    /**
     * Breadth-first walk of the navigation links. Example: if A links to B and C, and B links back
     * to A, the list ends as [A, B, C] and A is not queued twice. Without an initial screen the
     * list stays empty, but both kinds of change event still fire.
     */
    public void recalculateAccessibleScreens() {
        accessibleScreens.clear();
        ConcurrentLinkedQueue<Screen> queue = new ConcurrentLinkedQueue<Screen>();
        // The walk runs over the classic screens, from the one with the initial screen's uuid.
        Screen initialScreen = getInitialScreen() == null ? null : getScreenFromID(getInitialScreen().getUuid());
        if (initialScreen != null) {
            accessibleScreens.add(initialScreen);
            queue.add(initialScreen);
            while (!queue.isEmpty()) {
                // peek leaves the screen in the queue; it is removed only after its neighbours are
                // queued.
                Screen currentScreen = queue.peek();
                List<Screen> adyacencias = new ArrayList<Screen>();
                List<GraphicalLook> graphicalLook = currentScreen.getGraphicalLookList(true);
                // The template's looks are added too, so a link placed on a template counts as a
                // link from every screen that uses that template.
                graphicalLook.addAll(currentScreen.getTemplate2().getGraphicalLookList(true));
                List<EventAction> eventActions = EventsUtils.getEventActionsFromEvents(EventsUtils
                        .getEventsFromIItems(graphicalLook));
                // Events are checked via their EventActions
                for (EventAction currentEventAction : eventActions) {
                    if (currentEventAction.getType() == EventActionType.NAVIGATE_LINK) {
                        // The cast relies on every NAVIGATE_LINK action being a
                        // ScreenNavigationEvent; a link with no target screen is skipped.
                        if (((ScreenNavigationEvent) currentEventAction).getScreen() != null) {
                            adyacencias.add(((ScreenNavigationEvent) currentEventAction).getScreen());
                        }
                    }
                }
                for (Screen currentAdyacency : adyacencias) {
                    // The visited check is List.contains on the result list, so it goes by equals
                    // and scans linearly.
                    if (!accessibleScreens.contains(currentAdyacency)) {
                        accessibleScreens.add(currentAdyacency);
                        queue.add(currentAdyacency);
                    }
                }
                // Each screen is queued once at most, so removing its first occurrence here takes
                // out the screen just processed.
                queue.remove(currentScreen);
            }
        }
        // Every hashtable screen fires "_name", reachable or not, so views of unreachable screens
        // refresh their labels as well.
        for (Screen currentScreen : screens.values()) {
            currentScreen.firePropertyChange("_name", null, null);
        }
        firePropertyChange(P_SITE_MAP_RECALCULATED, null, null);
    }

    /**
     * The live list, not a copy; it changes with the next recalculation or clear.
     */
    public List<Screen> getAccessibleScreens() {
        return accessibleScreens;
    }

    /** Empties the list until the next recalculation. */
    public void clearAccessibleScreens() {
        accessibleScreens.clear();
    }

    /** The server ids of the prototype this project was last published as, and of its account (0 until then). */
    private Long cloudID = 0L;
    /**
     * Like cloudID, zero until it is set.
     */
    private Long accountCloudID = 0L;

    public Long getCloudID() {
        return cloudID;
    }

    public void setCloudID(Long cloudID) {
        this.cloudID = cloudID;
    }

    public Long getAccountCloudID() {
        return accountCloudID;
    }

    public void setAccountCloudID(Long accountCloudID) {
        this.accountCloudID = accountCloudID;
    }

    public ProjectFileManager getFileManager() {
        return fileManager;
    }

    public UserIDManager getUserIdManager() {
        return idManager;
    }

    /**
     * @return the madeWithVersion
     */
    public Version getMadeWithVersion() {
        return madeWithVersion;
    }

    /**
     * A Boolean object, so it returns null only if setOldFileVersion was given null.
     */
    public Boolean isOldFileVersion() {
        return isOldFileVersion;
    }

    public void setOldFileVersion(Boolean oldFileVersion) {
        this.isOldFileVersion = oldFileVersion;
    }

    /**
     * The three groups of files that getResources can gather; getResources() with no argument
     * takes all three in declaration order.
     */
    public enum ResourceFilter {
        UI, COMMENT, SCENARIOS
    }

    ;

    public List<EVCFileHandler<?>> getResources() {
        return getResources(Arrays.asList(ResourceFilter.values()));
    }

    /**
     * The filters are handled in list order and results are appended, so the order of the filters
     * sets the order of the output. A filter repeated in the list adds its files again, and files
     * shared by several canvases are not merged.
     */
    public List<EVCFileHandler<?>> getResources(List<ResourceFilter> filters) {
        List<EVCFileHandler<?>> resources = new ArrayList<EVCFileHandler<?>>();
        for (ResourceFilter filter : filters) {
            switch (filter) {
                case UI:
                    // For each canvas, its own files and the files its event actions refer to (the
                    // false flag is passed on to getEventActionsFromCanvas).
                    for (AbstractCanvas currentCanvas : getCanvasObjects()) {
                        resources.addAll(currentCanvas.getResources(true));
                        resources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas
                                (currentCanvas, false)));
                    }
                    // The data masters and comments the model keeps (its object tree and comment
                    // collection); the classic managers exist only once openProject has run.
                    for (BusinessObject currentBO : getBusinessObjects()) {
                        // Every record is checked against every attribute of its master; only
                        // image values that are set are added.
                        for (BusinessObjectInstance currentObjInst : currentBO.getRecords()) {
                            for (ObjectAttribute currentObjAtt : currentBO.getlistObjectAttribute()) {
                                IRecordField attInstance = currentObjInst
                                        .getObjectAttributeInstance(currentObjAtt);
                                if (attInstance instanceof ImageAttributeInstance) {
                                    ImageAttributeInstance imageAI = (ImageAttributeInstance) attInstance;
                                    if (imageAI.getImage() != null) {
                                        resources.add(imageAI.getImage());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case COMMENT:
                    for (Comment currentComment : getComments().getAllComments()) {
                        // Both a null and an empty attachment are skipped. The file is named by
                        // getAttachmentName, not by the attachment value that was tested.
                        if (currentComment.getAttachment() != null && !currentComment.getAttachment().equals("")) {
                            EVCAttachmentFile file = new EVCAttachmentFile(currentComment.getAttachmentName(),
                                    getFileManager());
                            resources.add(file);
                        }
                    }
                    break;
                case SCENARIOS:
                    // The files (images) that the scenarios' components show.
                    for (Scenario scenario : getScenarios()) {
                        resources.addAll(scenario.getResources(true));
                    }
                    break;
            }
        }
        return resources;
    }

    @Override
    public List<ICanvas> getApiCanvases() {
        // A copy of getCanvasObjects, so changes to the returned list do not reach the model.
        return new ArrayList<ICanvas>(getCanvasObjects());
    }

    public List<IRootComment> getApiComments() {
        // Only the root comments of the comment collection, which is created on first use.
        return new ArrayList<IRootComment>(getComments().getRootComments());
    }

    public List<IDataMaster> getApiDataMasters() {
        return new ArrayList<IDataMaster>(getBusinessObjects());
    }

    public IScreen getApiInitialScreen() {
        return properties.getInitialScreen();
    }

    public List<IMaster> getApiMasters() {
        // Taken from the components hashtable, not from the component tree that
        // getCustomComponents reads.
        return new ArrayList<IMaster>(components.values());
    }

    public String getApiName() {
        return getName();
    }

    public String getApiPath() {
        return getPath();
    }

    public List<IRootRequirement> getApiRequirements() {
        // From the requirements model that getRequirementsManagerModel creates on first use, not
        // from the requirements_manager field filled by openProject.
        return new ArrayList<IRootRequirement>(getRequirementsManagerModel().getRequirements2().values());
    }

    @Override
    public List<IScreen> getApiScreens() {
        // The hashtable screens followed by the tree screens, with no duplicates removed.
        List<IScreen> ret = new ArrayList<IScreen>(screens.values());
        ret.addAll(getScreens());
        return ret;
    }

    @Override
    public List<ITemplate> getApiTemplates() {
        // The hashtable templates followed by the tree templates, with no duplicates removed.
        List<ITemplate> ret = new ArrayList<ITemplate>(templates.values());
        ret.addAll(getTemplates());
        return ret;
    }

    public List<IVariable> getApiVariables() {
        return new ArrayList<IVariable>(getVariables());
    }

    /**
     * Linear scan over the hashtable's screens; returns the first screen whose uuid equals the id,
     * or null.
     */
    public Screen getScreenFromID(String id) {
        for (String sName : screens.keySet()) {
            if (screens.get(sName).getUuid().equals(id)) {
                return screens.get(sName);
            }
        }
        return null;
    }


    /**
     * Same linear uuid scan as getScreenFromID, over the templates hashtable.
     */
    public Template getTemplateFromID(String id) {
        for (String sName : templates.keySet()) {
            if (templates.get(sName).getUuid().equals(id)) {
                return templates.get(sName);
            }
        }
        return null;
    }

    public void setZip(boolean b) {
        this.zip = b;
    }

    public boolean getZip() {
        return zip;
    }

    public ProjectProperties getProperties() {
        return properties;
    }

    /*
     * The project as the newer model, its loaders and translators see it: settings, folder trees of
     * each kind of item, registries and lookups over them.
     */

    /** Versions of the file format from which the readers of older projects convert what they read. */
    public static final ProjectVersion COLOR_STRING_VERSION = new ProjectVersion(5, 0, 0);
    /**
     * The threshold constants share values: two at 5.0.0, one at 5.5.0, three at 6.0.0, one at
     * 6.5.0, five at 7.0.0 and two at 9.0.0. Each is its own object, so one threshold can change
     * without moving the others.
     */
    public static final ProjectVersion BOX_MODEL_VERSION = new ProjectVersion(5, 0, 0);
    public static final ProjectVersion KEY_CODE_VERSION = new ProjectVersion(5, 5, 0);
    public static final ProjectVersion TABLE_LINES_VERSION = new ProjectVersion(6, 0, 0);
    public static final ProjectVersion NAVIGATION_STYLE_VERSION = new ProjectVersion(6, 0, 0);
    public static final ProjectVersion BORDER_WIDTH_VERSION = new ProjectVersion(6, 0, 0);
    public static final ProjectVersion FIXED_POSITION_VERSION = new ProjectVersion(6, 5, 0);
    public static final ProjectVersion MIGRATION_VERSION = new ProjectVersion(7, 0, 0);
    public static final ProjectVersion SINGLE_LINE_VERSION = new ProjectVersion(7, 0, 0);
    public static final ProjectVersion AUTO_SIZE_VERSION = new ProjectVersion(7, 0, 0);
    public static final ProjectVersion AUTO_FIT_VERSION = new ProjectVersion(7, 0, 0);
    public static final ProjectVersion API_AUTO_FIT_VERSION = new ProjectVersion(7, 0, 0);
    public static final ProjectVersion LEGACY_VERSION_LIMIT = new ProjectVersion(9, 0, 0);
    public static final ProjectVersion LAST_LEGACY_VERSION = new ProjectVersion(9, 0, 0);

    /**
     * The settings objects are final and made with the model, so every getter returns the same
     * instance for the whole life of the project.
     */
    private final SimulationSettings simulationSettings = new SimulationSettings();
    private final ShareSettings shareSettings = new ShareSettings();
    private final ExportImagesSettings exportImagesSettings = new ExportImagesSettings();
    private final JiraSettings jiraSettings = new JiraSettings();
    private final AzureSettings azureSettings = new AzureSettings();
    /**
     * From here down to scenarioTree, each field is null until its getter first runs, and that
     * getter then creates it.
     */
    private CommentCollection commentCollection;
    private CommentIndex commentIndex;
    private LegendModel legendModel;
    private ComponentIdentifier componentIdentifier;
    private EmbeddedFonts embeddedFonts;
    private ProjectFontStorage storage;
    private WidgetLibrariesManager widgetLibrariesManager;
    private com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel requirementsManagerModel;
    private FolderTree<ScreenAction> screenTree;
    private FolderTree<TemplateAction> templateTree;
    private FolderTree<CustomComponent> componentTree;
    private FolderTree<ModelVariable> variableTree;
    private FolderTree<com.synezo.evc.model.businessObjects.BusinessObject> objectTree;
    private FolderTree<Scenario> scenarioTree;
    /**
     * DEFAULT until openProject sets the file's version, which happens only when the file came
     * from another version.
     */
    private ProjectVersion loadedVersion = ProjectVersion.DEFAULT;
    /**
     * Created on first use with the loadedVersion of that moment; setLoadedVersion does not reach
     * a state that already exists.
     */
    private ProjectState projectState;
    private boolean importing;
    private boolean temporary;

    /** A name not yet taken by the given names' owner: the name with its trailing number raised by one. */
    public static String nextName(String name) {
        // Walks back over the trailing digits. Example: "Screen12" stops at index 6, reads 12 and
        // gives "Screen13"; "Screen" has no digits, counts as 1 and gives "Screen2"; "v007" gives
        // "v8". A digit run too long for an int makes parseInt throw NumberFormatException.
        int end = name.length();
        while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
            end--;
        }
        int number = end < name.length() ? Integer.parseInt(name.substring(end)) : 1;
        return name.substring(0, end) + (number + 1);
    }

    /**
     * getGenerationSettings, getSimulationSettings and getApiSimulationSettings all return this
     * one object.
     */
    public SimulationSettings getGenerationSettings() {
        return simulationSettings;
    }

    public SimulationSettings getSimulationSettings() {
        return simulationSettings;
    }

    public SimulationSettings getApiSimulationSettings() {
        return simulationSettings;
    }

    public ShareSettings getShareSettings() {
        return shareSettings;
    }

    public ExportImagesSettings getExportImagesSettings() {
        return exportImagesSettings;
    }

    public JiraSettings getJiraSettings() {
        return jiraSettings;
    }

    public AzureSettings getAzureSettings() {
        return azureSettings;
    }

    public ProjectProperties getProjectProperties() {
        return properties;
    }

    /**
     * Created on first use and kept; getRequirementsManager returns the same object.
     */
    public com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel getRequirementsManagerModel() {
        if (requirementsManagerModel == null) {
            requirementsManagerModel = new com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel(this);
        }
        return requirementsManagerModel;
    }

    public com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel getRequirementsManager() {
        return getRequirementsManagerModel();
    }

    /**
     * Created on first use; getCommentCollection, getComments and getApiComments all work on this
     * one collection.
     */
    public CommentCollection getComments() {
        if (commentCollection == null) {
            commentCollection = new CommentCollection(this);
        }
        return commentCollection;
    }

    public CommentCollection getCommentCollection() {
        return getComments();
    }

    /**
     * Created on first use and kept.
     */
    public CommentIndex getCommentIndex() {
        if (commentIndex == null) {
            commentIndex = new CommentIndex(this);
        }
        return commentIndex;
    }

    /**
     * Created on first use; the four getters below all return this same object.
     */
    public LegendModel getLegendModel() {
        if (legendModel == null) {
            legendModel = new LegendModel(this);
        }
        return legendModel;
    }

    public LegendModel getLegends() {
        return getLegendModel();
    }

    public LegendModel getLegendRegistry() {
        return getLegendModel();
    }

    public LegendModel getLegendStore() {
        return getLegendModel();
    }

    public LegendModel getLegendProvider() {
        return getLegendModel();
    }

    /**
     * Created on first use; getIdentifier returns the same one.
     */
    public ComponentIdentifier getComponentIdentifier() {
        if (componentIdentifier == null) {
            componentIdentifier = new ComponentIdentifier(this);
        }
        return componentIdentifier;
    }

    public ComponentIdentifier getIdentifier() {
        return getComponentIdentifier();
    }

    /**
     * Created on first use and kept.
     */
    public EmbeddedFonts getEmbeddedFonts() {
        if (embeddedFonts == null) {
            embeddedFonts = new EmbeddedFonts(this);
        }
        return embeddedFonts;
    }

    /**
     * Created on first use unless setStorage gave one earlier; getProjectState hands this storage
     * to the state as its file tree.
     */
    public ProjectFontStorage getStorage() {
        if (storage == null) {
            storage = new ProjectFontStorage(this);
        }
        return storage;
    }

    /**
     * A state that already exists keeps the storage it was given; replacing the storage here does
     * not reach it.
     */
    public void setStorage(ProjectFontStorage storage) {
        this.storage = storage;
    }

    /** The name the image fields use for the project's storage. */
    public ProjectFontStorage getDefaultName() {
        return getStorage();
    }

    public ProjectFontStorage getFileTree() {
        return getStorage();
    }

    /**
     * Created on first use; openProject asks it to load the project's libraries.
     */
    public WidgetLibrariesManager getWidgetLibrariesManager() {
        if (widgetLibrariesManager == null) {
            widgetLibrariesManager = new WidgetLibrariesManager(this);
        }
        return widgetLibrariesManager;
    }

    /**
     * Made on first use with a fresh root folder of its own; getScreenRoot returns the same tree.
     */
    public FolderTree<ScreenAction> getScreenTree() {
        if (screenTree == null) {
            screenTree = new FolderTree<ScreenAction>(this, FolderModelType.SCREEN);
            screenTree.setRoot(new RootFolder(this));
        }
        return screenTree;
    }

    public FolderTree<ScreenAction> getScreenRoot() {
        return getScreenTree();
    }

    /**
     * Made on first use with its own root; getTemplateRoot returns the same tree.
     */
    public FolderTree<TemplateAction> getTemplateStore() {
        if (templateTree == null) {
            templateTree = new FolderTree<TemplateAction>(this, FolderModelType.TEMPLATE);
            templateTree.setRoot(new RootFolder(this));
        }
        return templateTree;
    }

    public FolderTree<TemplateAction> getTemplateRoot() {
        return getTemplateStore();
    }

    /**
     * Made on first use with its own root; getFolders returns the same tree.
     */
    public FolderTree<CustomComponent> getComponentTree() {
        if (componentTree == null) {
            componentTree = new FolderTree<CustomComponent>(this, FolderModelType.MASTER);
            componentTree.setRoot(new RootFolder(this));
        }
        return componentTree;
    }

    public FolderTree<CustomComponent> getFolders() {
        return getComponentTree();
    }

    public FolderTree<ModelVariable> getVariableTree() {
        if (variableTree == null) {
            variableTree = new FolderTree<ModelVariable>(this, FolderModelType.VARIABLE);
            variableTree.setRoot(new RootFolder(this));
        }
        return variableTree;
    }

    public FolderTree<com.synezo.evc.model.businessObjects.BusinessObject> getObjectTree() {
        if (objectTree == null) {
            objectTree = new FolderTree<com.synezo.evc.model.businessObjects.BusinessObject>(this, FolderModelType.DATA_MASTER);
            objectTree.setRoot(new RootFolder(this));
        }
        return objectTree;
    }

    public FolderTree<Scenario> getScenarioRegistry() {
        if (scenarioTree == null) {
            scenarioTree = new FolderTree<Scenario>(this, FolderModelType.SCENARIO);
            scenarioTree.setRoot(new RootFolder(this));
        }
        return scenarioTree;
    }

    public FolderTree<Scenario> getScenariosFolder() {
        return getScenarioRegistry();
    }

    /**
     * Calling this creates all six trees if they are missing. The order (screens, templates,
     * components, variables, data masters, scenarios) is the order in which get searches and save
     * writes them.
     */
    public List<FolderTree<?>> getFolderTrees() {
        return Arrays.<FolderTree<?>>asList(getScreenTree(), getTemplateStore(), getComponentTree(),
                getVariableTree(), getObjectTree(), getScenarioRegistry());
    }

    public List<ModelVariable> getVariables() {
        return getVariableTree().getItems();
    }

    public List<com.synezo.evc.model.businessObjects.BusinessObject> getBusinessObjects() {
        return getObjectTree().getItems();
    }

    /** The data master goes in the project's tree and in the manager that saves the project's data masters. */
    public void addBusinessObject(com.synezo.evc.model.businessObjects.BusinessObject businessObject) {
        // The tree comes first, then the manager; getBusiness_objects_manager creates the manager
        // if it does not exist yet.
        getObjectTree().addItem(businessObject);
        getBusiness_objects_manager().addBusinessObject(businessObject);
    }

    public void removeBusinessObject(com.synezo.evc.model.businessObjects.BusinessObject businessObject) {
        getObjectTree().removeItem(businessObject);
        getBusiness_objects_manager().removeBusinessObject(businessObject);
    }

    /** Puts the data master in the project's registry, or takes it out, firing a change when asked. */
    public void registerBusinessObject(com.synezo.evc.model.businessObjects.BusinessObject businessObject, boolean fire) {
        // Adds the master only when the tree does not hold it already, so calling twice does not
        // duplicate it; CHILDREN still fires whenever fire is set.
        if (!getBusinessObjects().contains(businessObject)) {
            addBusinessObject(businessObject);
        }
        if (fire) {
            firePropertyChange(CHILDREN, null, businessObject);
        }
    }

    public void unregisterBusinessObject(com.synezo.evc.model.businessObjects.BusinessObject businessObject, boolean fire) {
        // Removes the master from the tree and the manager, then fires CHILDREN with the master as
        // the old value when fire is set.
        removeBusinessObject(businessObject);
        if (fire) {
            firePropertyChange(CHILDREN, businessObject, null);
        }
    }

    public com.synezo.evc.model.businessObjects.BusinessObject getBusinessObject(String uuid) {
        // Lookup by uuid in the data-master tree; getBusinessObjectById and findBusinessObject
        // return the same result.
        return getObjectTree().getItemByUuid(uuid);
    }

    public com.synezo.evc.model.businessObjects.BusinessObject getBusinessObjectById(String uuid) {
        return getBusinessObject(uuid);
    }

    public com.synezo.evc.model.businessObjects.BusinessObject findBusinessObject(String uuid) {
        return getBusinessObject(uuid);
    }

    public List<Scenario> getScenarios() {
        return getScenarioRegistry().getItems();
    }

    public void addScenario(Scenario scenario) {
        getScenarioRegistry().addItem(scenario);
    }

    public Scenario getScenarioByName(String name) {
        // Case-insensitive; scenarios without a name are skipped, and which match wins among equal
        // names depends on findItem.
        return getScenarioRegistry().findItem(s -> s.getName() != null && s.getName().equalsIgnoreCase(name));
    }

    public List<com.synezo.prototyper.api.scenario.IScenario> getApiScenarios() {
        return new ArrayList<com.synezo.prototyper.api.scenario.IScenario>(getScenarioRegistry().getItems());
    }

    public ScreenAction findScreen(String uuid) {
        // Searches the screen tree only, not the screens hashtable.
        return getScreenTree().getItemByUuid(uuid);
    }

    public ScreenAction getScreenByUuid(String uuid) {
        return findScreen(uuid);
    }

    public ScreenAction findScreenByName(String name) {
        // Case-insensitive match on tree screens; unnamed screens are skipped.
        return getScreenTree().findItem(s -> s.getName() != null && s.getName().equalsIgnoreCase(name));
    }

    public ScreenAction getScreenByName(String name) {
        return findScreenByName(name);
    }

    /**
     * Same value as getInitialScreen.
     */
    public ScreenAction getHomeScreen() {
        return properties.getInitialScreen();
    }

    public TemplateAction getHomeTemplate() {
        return properties.getInitialTemplate();
    }

    public CustomComponent getCustomComponentById(String uuid) {
        return getComponentTree().getItemByUuid(uuid);
    }

    /** The screens, templates, masters and scenarios of the project: every canvas. */
    @SuppressWarnings("unchecked")
    public <T extends AbstractCanvas> List<T> getCanvases() {
        List<T> canvases = new ArrayList<T>();
        for (AbstractCanvas canvas : getCanvasObjects()) {
            canvases.add((T) canvas);
        }
        for (Scenario scenario : getScenarioRegistry().getItems()) {
            canvases.add((T) (AbstractCanvas) scenario);
        }
        return canvases;
    }

    /** The canvas with the uuid, or null. */
    public AbstractCanvas findCanvas(String uuid) {
        // Linear search over getCanvases; a null uuid skips every canvas and returns null.
        for (AbstractCanvas canvas : getCanvases()) {
            if (uuid != null && uuid.equals(canvas.getUuid())) {
                return canvas;
            }
        }
        return null;
    }

    /** Any element of the project with the uuid: a data master, a variable, a screen or a canvas. */
    public ModelElement get(String uuid) {
        // The folder trees are searched first, then every canvas, which takes in hashtable screens
        // and templates that no tree holds.
        for (FolderTree<?> tree : getFolderTrees()) {
            ModelElement found = tree.getItemByUuid(uuid);
            if (found != null) {
                return found;
            }
        }
        return findCanvas(uuid);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObjectByUuid(String uuid) {
        // Unchecked cast; the caller's T is not checked until the result is used.
        return (T) get(uuid);
    }

    public AbstractCanvas.Orientation getDefaultOrientation() {
        return properties.getOrientation();
    }

    public void setOrientation(AbstractCanvas.Orientation orientation) {
        properties.setOrientation(orientation);
    }

    public void setDevice(Device device) {
        properties.setDevice(device);
    }

    public Device getDevice() {
        return properties.getDevice();
    }

    /**
     * Passes doubles, while setCanvasSize passes ints to the properties.
     */
    public void setDeviceSize(double width, double height) {
        properties.setSize(width, height);
    }

    public Size getDefaultCanvasSize() {
        return properties.getSize();
    }

    public ProjectProperties getSettings() {
        return properties;
    }

    /**
     * Writes the project under its path through the newer loaders: the screens, templates, masters,
     * scenarios and variables the change set marks as changed, and the folder trees. With clean,
     * the files of the unmarked screens and variables are deleted before the marked ones are written.
     */
    @Override
    public SaveInfo save(ProjectState state, ProjectChangeSet changes, boolean clean) throws Exception {
        SaveInfo result = new SaveInfo();
        List<Exception> errors = new ArrayList<Exception>();
        // The clean-up runs only with clean, before anything is written, and it keeps the files of
        // every tree screen, marked or not.
        if (clean) {
            deleteScreenFilesNotHeld();
        }
        // Only marked screens are written; the unmarked ones are handed to the saver only when
        // clean is set. Templates, components and scenarios below always get an empty second list.
        errors.addAll(com.synezo.evc.model.projects.loaders.ScreenLoader.saveScreens(changes.getMarkedScreens(),
                clean ? changes.getUnmarkedScreens() : new ArrayList<ScreenAction>(),
                com.synezo.evc.model.projects.loaders.ScreenLoader.getScreensDirectory(this), state));
        errors.addAll(TemplateLoader.saveTemplates(changes.getMarkedTemplates(), new ArrayList<TemplateAction>(),
                TemplateLoader.getTemplatesFolder(this), state));
        errors.addAll(com.synezo.evc.model.customComponents.CustomComponentStore.saveComponents(
                changes.getMarkedCustomComponents(), new ArrayList<CustomComponent>(),
                com.synezo.evc.model.customComponents.CustomComponentStore.getComponentsPath(this), state));
        errors.addAll(com.synezo.evc.model.projects.loaders.ScenarioLoader.saveScenarios(changes.getMarkedScenarios(),
                new ArrayList<Scenario>(), state));
        // Variables follow the same rule as the screens: the unmarked list is passed only when
        // clean is set.
        errors.addAll(com.synezo.evc.model.projects.loaders.VariableLoader.saveVariables(changes.getMarkedBusinessLogic(),
                clean ? changes.getUnmarkedBusinessLogic() : new ArrayList<ModelVariable>(),
                com.synezo.evc.model.projects.loaders.VariableLoader.getVariablesDirectory(this), state));
        // Every folder tree is saved on each call, whatever the change set marks.
        for (FolderTree<?> tree : getFolderTrees()) {
            errors.addAll(tree.save(state));
        }
        // Errors are collected from every step instead of being thrown, so one failure does not
        // stop the others. No error type is added, and properties and simulation settings are not
        // written by this method.
        if (!errors.isEmpty()) {
            result.setError(true);
            result.addException(errors);
        }
        return result;
    }

    /** The state the newer loaders read and write this project through. */
    public ProjectState getProjectState() {
        // Built once with the model, the storage and the loadedVersion of that moment.
        if (projectState == null) {
            projectState = new ProjectState();
            projectState.setModel(this);
            projectState.setFileTree(getStorage());
            projectState.setSettings(loadedVersion);
        }
        return projectState;
    }

    public ProjectVersion getLoadedVersion() {
        return loadedVersion;
    }

    public void setLoadedVersion(ProjectVersion loadedVersion) {
        this.loadedVersion = loadedVersion;
    }

    public boolean isImporting() {
        return importing;
    }

    public void setImporting(boolean importing) {
        this.importing = importing;
    }

    /** Whether the project is a throwaway copy saved outside its own file (an export to a temporary file). */
    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    /** Tells the listeners that the project's screens changed, so views rebuild what they show of it. */
    public void refresh() {
        // Fires CHILDREN with null as both values, so listeners cannot tell what changed and
        // rebuild what they show.
        firePropertyChange(CHILDREN, null, null);
    }

    public boolean existsScreenName(String name) {
        // Case-insensitive search of the screen tree; screens only in the hashtable do not count.
        return findScreenByName(name) != null;
    }

    public boolean existsScenarioName(String name) {
        return getScenarioByName(name) != null;
    }

    public boolean existsTemplateName(String name) {
        // Templates are checked with hasLeafNamed, while masters and data masters below use
        // hasItemNamed.
        return getTemplateStore().hasLeafNamed(name);
    }

    public boolean existsMasterName(String name) {
        return getComponentTree().hasItemNamed(name);
    }

    public boolean existsVariableName(String name) {
        // its variables are the tree's leaves (hasItemNamed counts folders only); names are case-blind, as the manager's
        return getVariableTree().findItem(v -> v.getName() != null && v.getName().equalsIgnoreCase(name)) != null;
    }

    public boolean existsBusinessObjectName(String name) {
        return getObjectTree().hasItemNamed(name);
    }

    public ShareSettings getApiShareSettings() {
        return shareSettings;
    }

    public double getApiWidth() {
        // Both API sizes come from the project properties, not from any device.
        return properties.getSize().width;
    }

    public double getApiHeight() {
        return properties.getSize().height;
    }

    public Device getApiDevice() {
        return properties.getDevice();
    }

    /** The devices the project's canvases are drawn for, each once. */
    public List<Device> getApiCanvasDevices() {
        // Distinct devices in order of first appearance; duplicates are found with List.contains,
        // so by equals, and canvases without a device are skipped.
        List<Device> devices = new ArrayList<Device>();
        for (AbstractCanvas canvas : getCanvases()) {
            if (canvas.getDevice() != null && !devices.contains(canvas.getDevice())) {
                devices.add(canvas.getDevice());
            }
        }
        return devices;
    }

    /** The requirement fields the user added (the fixed ones are not locked). */
    public List<String> getApiRequirementCustomFields() {
        // Collects the fields whose isLocked is true.
        List<String> names = new ArrayList<String>();
        for (RequirementField field : getRequirementsManagerModel().getFields()) {
            if (field.isLocked()) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * Locked and visible fields only.
     */
    public List<String> getApiVisibleCustomRequirementFields() {
        List<String> names = new ArrayList<String>();
        for (RequirementField field : getRequirementsManagerModel().getFields()) {
            if (field.isLocked() && field.isVisible()) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * Fields that are visible and not locked.
     */
    public List<String> getApiVisibleDefaultRequirementFields() {
        List<String> names = new ArrayList<String>();
        for (RequirementField field : getRequirementsManagerModel().getFields()) {
            if (!field.isLocked() && field.isVisible()) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * Every field name in the order the requirements model returns them, locked or not, visible or
     * not.
     */
    public List<String> getApiRequirementFields() {
        List<String> names = new ArrayList<String>();
        for (RequirementField field : getRequirementsManagerModel().getFields()) {
            names.add(field.getName());
        }
        return names;
    }

    /** The path of the initial screen's snapshot image in the project, or null without an initial screen. */
    public String getApiInitialScreenImage() {
        // Example: path "/p" and initial uuid "u1" give "/p" + separator + SNAPSHOTS_DIR +
        // separator + "u1.png". Only the path is built; whether the file exists is not checked.
        ScreenAction initial = getInitialScreen();
        return initial == null ? null
                : getPath() + File.separator + ProjectState.SNAPSHOTS_DIR + File.separator + initial.getUuid() + ".png";
    }

    public String getApiVersion() {
        return getVersion().toString();
    }

    /** Shows the named requirement fields and hides the others. */
    public void setApiRequirementsVisibility(List<String> enabledRequirementFields) {
        // Names are matched exactly with List.contains; any field not named is hidden, so an empty
        // list hides every field.
        for (RequirementField field : getRequirementsManagerModel().getFields()) {
            field.setVisible(enabledRequirementFields.contains(field.getName()));
        }
    }

    /** Adds the custom fields not yet defined and shows or hides each as the map says. */
    public void setApiRequirementCustomFields(Map<String, Boolean> customFields) {
        // A name with no field yet gets a new field. A false or null value hides the field,
        // because only Boolean.TRUE shows it.
        for (Map.Entry<String, Boolean> entry : customFields.entrySet()) {
            RequirementField field = getRequirementsManagerModel().getField(entry.getKey());
            if (field == null) {
                field = getRequirementsManagerModel().addField(entry.getKey());
            }
            field.setVisible(Boolean.TRUE.equals(entry.getValue()));
        }
    }

    /**
     * Copies the given requirement's values into the active version of the project's requirement
     * with the code: the fields named, or every fixed field when none is named, and its integration
     * tool and address.
     */
    public void updateApiRequirement(String code, IRequirement requirement, List<String> fieldIds) {
        Requirement target = getRequirementsManagerModel().getRequirement(code);
        // Returns without changes when the code is unknown or no requirement is given.
        if (target == null || requirement == null) {
            return;
        }
        Requirement2 version = target.getActiveVersion();
        for (RequirementFixField field : RequirementFixField.values()) {
            // An empty fieldIds list copies every fixed field. A null value from the source leaves
            // the current value of the field as it is.
            if (fieldIds.isEmpty() || fieldIds.contains(field.getName())) {
                String value = requirement.getApiFieldValue(field.getName());
                if (value != null) {
                    version.setFieldValue(field, value);
                }
            }
        }
        // The integration tool and address are copied even when they are null.
        version.setApiIntegrationTool(requirement.getApiIntegrationTool());
        version.setApiIntegrationURL(requirement.getApiIntegrationURL());
        // a requirement sent to an issue tracker takes the key the tracker gave it as its code
        if (requirement.getApiCode() != null && !requirement.getApiCode().equals(code)) {
            target.setCode(requirement.getApiCode());
            getRequirementsManagerModel().replaceRequirement(code, target);
        }
    }

    public void updateApiRequirements(List<IRequirement> requirements, List<String> fieldIds) {
        // Each requirement is looked up by its own API code, so requirements whose code the
        // project does not hold are skipped.
        for (IRequirement requirement : requirements) {
            updateApiRequirement(requirement.getApiCode(), requirement, fieldIds);
        }
    }

    /** The project's global theme: its default template, whose look new items start from. */
    public TemplateAction getLookAndFeel() {
        // Same object as getDefaultTemplate, which is read from the project properties.
        return getDefaultTemplate();
    }

    /** The global light the shadows marked global take their angle from (the project properties). */
    public ProjectProperties getGlobalLight() {
        // getGlobalLight and getGlobalStyles both return the project properties object itself.
        return properties;
    }

    /** The project-wide styles (the global shadow), kept in the project properties. */
    public ProjectProperties getGlobalStyles() {
        return properties;
    }

    /** The prototype's id in the API (its uuid, the prototypeID of its properties). */
    public String getApiId() {
        return getUuid();
    }

    /** Any element of the project with the uuid, the components of its canvases included, or null. */
    public ModelElement findElementById(String uuid) {
        // get runs first. The canvas scan only matters when it found nothing; once a component is
        // found, the remaining canvases are passed over without another lookup.
        ModelElement found = get(uuid);
        for (AbstractCanvas canvas : getCanvases()) {
            if (found == null && canvas.findComponentByUuid(uuid) instanceof ModelElement) {
                found = (ModelElement) canvas.findComponentByUuid(uuid);
            }
        }
        return found;
    }

    /*
     * The project's items of each kind as their managers: views over the folder trees, telling the
     * project's listeners of their changes.
     */
    private abstract class ManagerView implements com.synezo.siteXmlDef.model.PropertyListener {
        public void addListener(com.synezo.util.beans.PropertyChangeListener listener) {
            EVCProjectModel.this.addListener(listener);
        }

        public void removeListener(com.synezo.util.beans.PropertyChangeListener listener) {
            EVCProjectModel.this.removeListener(listener);
        }

        public void notifyChangeDetails(String property, Object oldValue, Object newValue, Object details) {
            EVCProjectModel.this.notifyChangeDetails(property, oldValue, newValue, details);
        }
    }

    /**
     * A new, stateless view object on every call; two calls return distinct objects over the same
     * tree. The other manager getters below work the same way.
     */
    public com.synezo.evc.model.projects.modelManagers.ActionManager getScreenManager() {
        class View extends ManagerView implements com.synezo.evc.model.projects.modelManagers.ActionManager {
            public FolderTree<ScreenAction> getCollection() {
                return getScreenTree();
            }
        }
        return new View();
    }

    public com.synezo.evc.model.projects.modelManagers.ActionSetManager getTemplateManager() {
        class View extends ManagerView implements com.synezo.evc.model.projects.modelManagers.ActionSetManager {
            public FolderTree<TemplateAction> getCollection() {
                return getTemplateStore();
            }
        }
        return new View();
    }

    public com.synezo.evc.model.projects.modelManagers.CustomComponentManager getMasterManager() {
        class View extends ManagerView implements com.synezo.evc.model.projects.modelManagers.CustomComponentManager {
            public FolderTree<CustomComponent> getCollection() {
                return getComponentTree();
            }
        }
        return new View();
    }

    public com.synezo.evc.model.projects.modelManagers.ScenarioManager getScenarioManager() {
        class View extends ManagerView implements com.synezo.evc.model.projects.modelManagers.ScenarioManager {
            public FolderTree<Scenario> getCollection() {
                return getScenarioRegistry();
            }
        }
        return new View();
    }

    public com.synezo.evc.model.projects.modelManagers.VariableManager getVariableManager() {
        class View extends ManagerView implements com.synezo.evc.model.projects.modelManagers.VariableManager {
            public FolderTree<ModelVariable> getCollection() {
                return getVariableTree();
            }
        }
        return new View();
    }

    public com.synezo.evc.model.projects.modelManagers.BusinessObjectManager getBusinessObjectManager() {
        class View extends ManagerView implements com.synezo.evc.model.projects.modelManagers.BusinessObjectManager {
            public FolderTree<com.synezo.evc.model.businessObjects.BusinessObject> getCollection() {
                return getObjectTree();
            }
        }
        return new View();
    }

    /**
     * The project's resources by kind, for the generator. With a filter, the UI resources are those
     * of the filter's canvases only.
     */
    public Map<ResourceFilter, List<EVCFileHandler<?>>> getResourcesByFilter(ProjectFilter filter) {
        // Each kind is computed with a one-filter call to getResources, so the UI entry holds
        // canvas files, event-action files and data-master images.
        Map<ResourceFilter, List<EVCFileHandler<?>>> ret = new HashMap<>();
        for (ResourceFilter kind : ResourceFilter.values()) {
            ret.put(kind, getResources(Arrays.asList(kind)));
        }
        // With a filter, the UI entry is replaced by the own files of the filter's canvases only,
        // without their event-action files or data-master images. Canvases that are not
        // AbstractCanvas are skipped; COMMENT and SCENARIOS stay as computed above.
        if (filter != null) {
            List<EVCFileHandler<?>> ui = new ArrayList<>();
            for (ICanvas canvas : filter.getCanvases()) {
                if (canvas instanceof AbstractCanvas) {
                    ui.addAll(((AbstractCanvas) canvas).getResources(true));
                }
            }
            ret.put(ResourceFilter.UI, ui);
        }
        return ret;
    }

    /** The project's folder tree of that kind of item (null for a kind it keeps no tree of). */
    public FolderTree<?> getProjectItem(FolderModelType type) {
        // Linear search over the six trees by enum identity, so the first tree of that type is
        // returned.
        for (FolderTree<?> tree : getFolderTrees()) {
            if (tree.getModelType() == type) {
                return tree;
            }
        }
        return null;
    }

    /** The project's condition rules: the logic of each of its screens that has one. */
    public List<com.synezo.evc.model.businessLogic.LogicRule> getLogicRules() {
        List<com.synezo.evc.model.businessLogic.LogicRule> rules = new ArrayList<com.synezo.evc.model.businessLogic.LogicRule>();
        // Only the tree screens are read; screens whose getLogic is null add nothing.
        for (ScreenAction screen : getScreens()) {
            if (screen.getLogic() != null) {
                rules.add(screen.getLogic());
            }
        }
        return rules;
    }

    // Members used by the teamwork importer.

    /**
     * Loads the global variable of the file, adding it to the project's variables when
     * addToProject is set (as loadTemplate does); null when the file holds none.
     */
    public Variable loadVariable(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws Exception {
        // The false flag is passed on to loadFile2. A result that is not a Variable, null included
        // (instanceof is false for null), gives null and adds nothing to the tree.
        ModelVariable variable = new com.synezo.evc.model.projects.loaders.VariableLoader()
                .loadFile2(getProjectState(), false, toLoad);
        if (!(variable instanceof Variable)) {
            return null;
        }
        if (addToProject) {
            getVariableTree().addItem(variable);
        }
        return (Variable) variable;
    }

    /**
     * Registers a screen, template or custom component under its current name (after a rename);
     * other elements are not registered by name.
     */
    public void registerName(ModelElement element, boolean fireProperties) {
        // addScreen and the other add methods rename on a clash, so the element can end up
        // registered under a suffixed name rather than the one it was given.
        if (element instanceof Screen) {
            addScreen((Screen) element, fireProperties);
        } else if (element instanceof Template) {
            addTemplate((Template) element, fireProperties);
        } else if (element instanceof CustomComponent) {
            addCustomComponent((CustomComponent) element, fireProperties);
        }
    }

    /**
     * Removes a screen, template or custom component from the names it is registered under (before
     * a rename).
     */
    public void unregisterName(ModelElement element, boolean fireProperties) {
        // The remove methods look the element up by its current name, so this must run while the
        // element still has the name it was registered under.
        if (element instanceof Screen) {
            removeScreen((Screen) element, fireProperties);
        } else if (element instanceof Template) {
            removeTemplate((Template) element, fireProperties);
        } else if (element instanceof CustomComponent) {
            removeCustomComponent((CustomComponent) element, fireProperties);
        }
    }

    /** The shared link the project was opened from; null once its widget libraries are loaded. */
    private String sourceLink;

    /**
     * Only stored and returned here; nothing in this class clears it.
     */
    public String getSourceLink() {
        return sourceLink;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }
}
